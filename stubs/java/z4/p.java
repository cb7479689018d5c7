package z4;

// Stands in for kotlinx.coroutines.CoroutineDispatcher under its shrunk name (a context element).
public abstract class p extends kotlinx.coroutines.CoroutineDispatcher implements i4.f_2 {
}
