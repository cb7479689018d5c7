package e4;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

// Stands in for kotlin.collections.CollectionsKt (Iterable functions) under its shrunk name; each
// member hands on to it.
public final class i {
    private i() {
    }

    /** distinct() */
    public static <T> List<T> L(Iterable<? extends T> items) {
        return CollectionsKt.distinct(items);
    }

    /** drop(n) */
    public static <T> List<T> M(int n, Iterable<? extends T> items) {
        return CollectionsKt.drop(items, n);
    }

    /** plus(elements) */
    public static <T> List<T> S(Collection<? extends T> items, Iterable<? extends T> elements) {
        return CollectionsKt.plus(items, elements);
    }

    /** sortedWith(comparator) */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> List<T> T(Iterable<? extends T> items, Comparator comparator) {
        return CollectionsKt.sortedWith(items, (Comparator<? super T>) comparator);
    }

    /** take(n) */
    public static <T> List<T> U(int n, Iterable<? extends T> items) {
        return CollectionsKt.take(items, n);
    }

    /** toList() */
    public static <T> List<T> W(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    /** toSet() */
    public static <T> Set<T> Y(Iterable<? extends T> items) {
        return CollectionsKt.toSet(items);
    }
}
