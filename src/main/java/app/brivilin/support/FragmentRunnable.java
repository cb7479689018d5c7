package app.brivilin.support;

import app.brivilin.MainActivity;

import io.flutter.embedding.android.FlutterFragment;

/**
 * MainActivity runnable; kind 1 notifies the Flutter fragment, if attached.
 */
public final class FragmentRunnable implements Runnable {

    public final int kind;
    public final MainActivity activity;

    public FragmentRunnable(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Kind 0 performs no action.
        switch (kind) {
            case 0: {
                Object lock = MainActivity.instanceLock;
                break;
            }
            // Looks up the fragment tagged flutter_fragment and calls onPostResume() on it; nothing happens
            // when it is missing or of another type.
            default: {
                MainActivity activity = this.activity;
                Object lock = MainActivity.instanceLock;
                androidx.fragment.app.Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("flutter_fragment");
                FlutterFragment flutterFragment;
                // instanceof is false for null, so an absent tag takes the null branch.
                if (fragment instanceof FlutterFragment) {
                    flutterFragment = (FlutterFragment) fragment;
                } else {
                    flutterFragment = null;
                }
                if (flutterFragment != null) {
                    flutterFragment.onPostResume();
                }
                break;
            }
        }
    }
}
