package app.brivilin.support;

import app.brivilin.MainActivity;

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
            // Looks up the fragment tagged flutter_fragment and calls U() on it; nothing happens
            // when it is missing or of another type.
            default: {
                MainActivity activity = this.activity;
                Object lock = MainActivity.instanceLock;
                Y.u_2 fragment = activity.p().C("flutter_fragment");
                E3.j_2 flutterFragment;
                // instanceof is false for null, so an absent tag takes the null branch.
                if (fragment instanceof E3.j_2) {
                    flutterFragment = (E3.j_2) fragment;
                } else {
                    flutterFragment = null;
                }
                if (flutterFragment != null) {
                    flutterFragment.U();
                }
                break;
            }
        }
    }
}
