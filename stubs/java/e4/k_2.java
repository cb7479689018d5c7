package e4;

// Stands in for kotlin.collections' collectionSizeOrDefault under its shrunk name; hands on to it.
public final class k_2 {
    private k_2() {
    }

    /** collectionSizeOrDefault(10) */
    public static int J(Iterable<?> items) {
        return kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
