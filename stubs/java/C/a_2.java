package C;

import android.view.Window;

/** Stand-in for a shrunk API-29 window helper: v / A switch off the navigation / status bar contrast scrims. */
public final class a_2 {
    public static void v(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }

    public static void A(Window window) {
        window.setStatusBarContrastEnforced(false);
    }
}
