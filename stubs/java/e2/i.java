package e2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Stands in for the telemetry library's SQLite event store (shrunk name): a = the database,
// b = its clock, d = its config, c = runs a function in a transaction, h = maps a cursor and closes it.
public class i {
    public final SQLiteOpenHelper helper;
    public final Clock b;
    public final Config d;

    public i(SQLiteOpenHelper helper, Clock clock, Config config) {
        this.helper = helper;
        this.b = clock;
        this.d = config;
    }

    public SQLiteDatabase a() {
        return helper.getWritableDatabase();
    }

    public Object c(Fn function) {
        SQLiteDatabase db = a();
        db.beginTransaction();
        try {
            Object result = function.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    public static Object h(Cursor cursor, Fn function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /** A function over a database or cursor. */
    public interface Fn {
        Object apply(Object input);
    }

    /** Wall clock: k = now in milliseconds. */
    public static class Clock {
        public long k() {
            return System.currentTimeMillis();
        }
    }

    /** Store settings: d = event retention in milliseconds. */
    public static class Config {
        public final long d;

        public Config(long retentionMs) {
            this.d = retentionMs;
        }
    }
}
