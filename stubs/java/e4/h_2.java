package e4;

import java.util.List;

import kotlin.collections.ArraysKt;

// Stands in for kotlin.collections.ArraysKt under its shrunk name; each member hands on to it.
public final class h_2 {
    private h_2() {
    }

    /** toList() */
    public static <T> List<T> d0(T[] array) {
        return ArraysKt.toList(array);
    }

    /** single() */
    public static char j0(char[] array) {
        return ArraysKt.single(array);
    }

    /** asList() */
    public static <T> List<T> k0(T[] array) {
        return ArraysKt.asList(array);
    }
}
