package e4;

import java.util.List;

// Stands in for kotlin.collections' listOf(vararg) under its shrunk name; hands on to it.
public final class j_2 {
    private j_2() {
    }

    /** listOf(elements) */
    @SafeVarargs
    public static <T> List<T> H(T... elements) {
        return kotlin.collections.CollectionsKt.listOf(elements);
    }
}
