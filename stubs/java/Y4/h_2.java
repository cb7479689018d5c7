package Y4;

import android.util.Log;

// Stands in for a class of static helpers that the shrinker merged under this name: D, u and x are
// the transport runtime's log helpers (tag prefix, debug and error lines through android.util.Log).
public final class h_2 {
    private h_2() {
    }

    /** The log tag for a component. */
    public static String D(String tag) {
        return "TRuntime." + tag;
    }

    /** A debug line, formatted with its argument, when the tag is loggable at DEBUG. */
    public static void u(String tag, String format, Object arg) {
        String logTag = D(tag);
        if (Log.isLoggable(logTag, Log.DEBUG)) {
            Log.d(logTag, String.format(format, arg));
        }
    }

    /** An error line with its exception. */
    public static void x(String tag, String message, Throwable error) {
        String logTag = D(tag);
        if (Log.isLoggable(logTag, Log.ERROR)) {
            Log.e(logTag, message, error);
        }
    }
}
