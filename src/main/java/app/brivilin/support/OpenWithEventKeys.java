/*
 * Works on a map snapshot of the open_with_events preferences. It serves both as a sort order for
 * event ids and as a lookup of every key that belongs to one event.
 */
package app.brivilin.support;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import kotlin.jvm.functions.Function1;

/**
 * Merged helper over a snapshot of the "open_with_events" preferences ({@code data}); kind picks the
 * role. 1: orders event ids by their {@code pending_event.<id>} time (oldest first, events without
 * one first). 2: maps a stale event id to the preference keys that record it (the caller flattens
 * them into one list).
 */
public final class OpenWithEventKeys implements Function1, Comparator {
    public final Map data;
    public final int kind;

    public OpenWithEventKeys(Map data, int kind) {
        this.data = data;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        String eventId = (String) obj;
        ArrayList keys = new ArrayList();
        for (Object key : this.data.keySet()) {
            String name = (String) key;
            // The two per-event keys must match exactly. Item keys match by prefix including the
            // colon, so event "e1" never picks up "e10:0".
            if (name.equals("event_items." + eventId) || name.equals("pending_event." + eventId)
                    || name.startsWith("pending_item." + eventId + ":")
                    || name.startsWith("acked_item." + eventId + ":")) {
                keys.add(name);
            }
        }
        return keys;
    }

    @Override
    public final int compare(Object first, Object second) {
        // Both ids are looked up under the same key pattern that storeBookFiles writes.
        Object a = this.data.get("pending_event." + first);
        Object b = this.data.get("pending_event." + second);
        // A value that is not a Number counts as no timestamp.
        Long timeA = a instanceof Number ? ((Number) a).longValue() : null;
        Long timeB = b instanceof Number ? ((Number) b).longValue() : null;
        // Events without a time sort before all timed ones; two untimed events compare equal.
        if (timeA == null) return timeB == null ? 0 : -1;
        if (timeB == null) return 1;
        // Long.compare avoids the overflow that subtracting two timestamps could cause.
        return Long.compare(timeA, timeB);
    }
}
