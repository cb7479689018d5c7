package e4;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

// Stands in for kotlin.collections.MapsKt under its shrunk name; each member hands on to it, the
// d4.c_2 pairs passed on as kotlin.Pair.
public final class x_2 {
    private x_2() {
    }

    @SuppressWarnings("unchecked")
    private static Pair<Object, Object>[] pairs(d4.c_2[] items) {
        Pair<Object, Object>[] result = new Pair[items.length];
        for (int index = 0; index < items.length; index++) result[index] = items[index].toPair();
        return result;
    }

    /** linkedMapOf(pairs) */
    public static LinkedHashMap<Object, Object> Y(d4.c_2... items) {
        return MapsKt.linkedMapOf(pairs(items));
    }

    /** mapOf(pairs) */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> a0(d4.c_2... items) {
        return (Map<K, V>) (Map<?, ?>) MapsKt.mapOf(pairs(items));
    }

    /** putAll(pairs) */
    public static void c0(Map<?, ?> map, d4.c_2[] items) {
        @SuppressWarnings("unchecked")
        Map<Object, Object> target = (Map<Object, Object>) map;
        MapsKt.putAll(target, pairs(items));
    }

    /** toMap() of an Iterable of pairs */
    public static Map<Object, Object> d0(Iterable<?> items) {
        ArrayList<Pair<Object, Object>> list = new ArrayList<>();
        for (Object item : items) list.add(((d4.c_2) item).toPair());
        return MapsKt.toMap(list);
    }
}
