package c2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Stands in for the telemetry store's dropped-events reader (shrunk name): groups the rows
// (log_source, reason, events_dropped_count) by log source into the client metrics.
public class a_2 implements e2.i.Fn {
    public final e2.i store;
    public final Map map;
    public final Object builder;
    public final int kind;

    public a_2(e2.i store, Map map, Object builder, int kind) {
        this.store = store;
        this.map = map;
        this.builder = builder;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object apply(Object input) {
        Cursor cursor = (Cursor) input;
        while (cursor.moveToNext()) {
            String source = cursor.getString(0);
            List<long[]> counts = (List<long[]>) map.get(source);
            if (counts == null) {
                counts = new ArrayList<>();
                map.put(source, counts);
            }
            counts.add(new long[] {cursor.getInt(1), cursor.getLong(2)});
        }
        return new a2.a_2(map);
    }
}
