/*
 * Holds the activity it was created with and calls that activity's x() for each back press the
 * dispatcher delivers to this callback while it is enabled.
 */
package platform;

import io.flutter.embedding.android.FlutterFragmentActivity;

/**
 * The activity's back callback, registered with its back dispatcher in onCreate: a back press is
 * handed on as the activity's own back handling, the Flutter fragment asking Dart to pop a route.
 */
public final class BackPressHandler extends androidx.activity.OnBackPressedCallback {
    public final FlutterFragmentActivity activity;

    public BackPressHandler(FlutterFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.x();
    }
}
