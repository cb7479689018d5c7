package E0;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** Stand-in for AndroidX core's ContextCompat (shrunk name E0.k_2): startForegroundService. */
public final class k_2 {

    private k_2() {
    }

    public static void p(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
