package D;

import java.io.Closeable;

// Stands in for a shrunk merged class; f is Kotlin's Closeable.closeFinally (use's close step),
// handed on to kotlin-stdlib.
public final class f_2 {
    /** Closes the stream; a close failure is added to cause as suppressed. */
    public static void f(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }

    /** Kotlin's listOf(element): a one-element list. */
    public static java.util.List o(Object element) {
        return kotlin.collections.CollectionsKt.listOf(element);
    }
}
