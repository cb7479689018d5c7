/*
 * Registered on the application, these callbacks see every activity but act only for the
 * controller's own. On resume, suspended is cleared before applyMode runs, because applyMode
 * changes nothing while suspended. On pause, the original mode is restored before suspended is
 * set. When the controller's activity is destroyed, the callbacks unregister themselves so they
 * stop holding it.
 */
package platform;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import support.RefreshController;

/**
 * Follows the controller's activity: on resume the requested refresh mode goes back into force, on
 * pause the original mode is restored and the controller is suspended.
 */
public final class EpdLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final RefreshController controller;

    public EpdLifecycleCallbacks(RefreshController controller) {
        this.controller = controller;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity != controller.activity) {
            return;
        }
        controller.suspended = false;
        // With no requested mode there is nothing to put back, because the pause already restored
        // the original mode.
        if (controller.requestedMode != null) {
            controller.applyMode();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity != controller.activity) {
            return;
        }
        // restoreMode returns at once when there is no mode setter, when modes are broken, or when
        // no original mode was ever read.
        controller.restoreMode();
        controller.suspended = true;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == controller.activity) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
