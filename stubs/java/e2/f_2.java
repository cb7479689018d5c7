package e2;

import android.database.sqlite.SQLiteDatabase;

// Stands in for the telemetry store's clean-up step (shrunk name): deletes events older than the
// cutoff and answers how many went.
public class f_2 implements i.Fn {
    public final i store;
    public final long cutoff;

    public f_2(i store, long cutoff) {
        this.store = store;
        this.cutoff = cutoff;
    }

    @Override
    public Object apply(Object db) {
        return ((SQLiteDatabase) db).delete("events", "timestamp_ms < ?", new String[] {String.valueOf(cutoff)});
    }
}
