package E3;

import android.view.WindowManager;

/** Stand-in for a shrunk API-28 window helper: w(attributes) lets the window draw into the display cutout (short edges). */
public final class l_2 {
    public static void w(WindowManager.LayoutParams attributes) {
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
