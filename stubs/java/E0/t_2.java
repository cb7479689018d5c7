package E0;

import android.view.Window;
import android.view.WindowInsetsController;

/** Stand-in for a shrunk API-30 window helper: r lets content draw behind the system bars; s makes hidden bars show transiently on swipe. */
public final class t_2 {
    public static void r(Window window) {
        window.setDecorFitsSystemWindows(false);
    }

    public static void s(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
