package N;

import android.view.View;

// Stands in for AndroidX core's OnApplyWindowInsetsListener (shrunk name): g = onApplyWindowInsets.
public interface p {
    q0_2 g(View v, q0_2 insets);
}
