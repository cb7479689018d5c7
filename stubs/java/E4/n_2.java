package E4;

// Stands in for kotlinx.coroutines' main dispatcher loader under its shrunk name: a is
// Dispatchers.Main.
public final class n_2 {
    public static final kotlinx.coroutines.MainCoroutineDispatcher a = kotlinx.coroutines.Dispatchers.getMain();

    private n_2() {
    }
}
