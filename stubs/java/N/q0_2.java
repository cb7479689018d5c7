package N;

import android.view.WindowInsets;

// Stands in for AndroidX core's WindowInsetsCompat (shrunk name), wrapping the platform insets.
public class q0_2 {
    public final WindowInsets insets;

    public q0_2(WindowInsets insets) {
        this.insets = insets;
    }
}
