package io.flutter.embedding.android;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for Flutter's FlutterFragment: delegate = its delegate; onBackPressed() asks Dart to
 * pop a route (navigation channel "popRoute").
 */
public class FlutterFragment extends androidx.fragment.app.Fragment {
    public final FlutterActivityAndFragmentDelegate delegate;
    public int postResumes;

    public FlutterFragment(FlutterActivityAndFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    public final void onPostResume() {
        postResumes++;
    }

    public final void onBackPressed() {
        FlutterEngine engine = delegate.getFlutterEngine();
        if (engine != null) engine.getNavigationChannel().channel.invokeMethod("popRoute", null, null);
    }
}
