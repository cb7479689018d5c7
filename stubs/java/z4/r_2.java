package z4;

// Stands in for kotlinx.coroutines.CoroutineScope under its shrunk name.
public interface r_2 extends kotlinx.coroutines.CoroutineScope {
}
