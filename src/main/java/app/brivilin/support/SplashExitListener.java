package app.brivilin.support;

import android.window.SplashScreen;
import android.window.SplashScreenView;

import app.brivilin.MainActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Removes the splash view when its exit animation starts, then posts a runnable to the decor view.
 */
public final class SplashExitListener implements SplashScreen.OnExitAnimationListener {

    public final MainActivity activity;

    public SplashExitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSplashScreenExit(SplashScreenView splashView) {
        MainActivity activity = this.activity;
        Object lock = MainActivity.instanceLock;
        Intrinsics.checkNotNullParameter(splashView, "splashView");
        splashView.remove();
        activity.getWindow().getDecorView().post(new FragmentRunnable(activity, 1));
    }
}
