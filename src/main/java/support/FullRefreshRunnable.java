/*
 * Performs the one kind of work defined here, a full e-ink refresh, by choosing the branch that
 * matches the type of the platform's methods object and invoking its reflected method. The
 * controller's flags are read when the runnable runs, not when it is posted, so a pause or failure
 * in between cancels it. Any throwable sets refreshBroken, after which every later run returns at
 * once.
 */
package support;

import android.util.Log;
import android.view.View;

import app.brivilin.support.EpdModeRequest;
import app.brivilin.support.OnyxRefreshMethods;

import epdc.EpdcMethods;

/**
 * Runnable posted on the decor view by the eink_epd channel; kind 0 runs one full refresh of the
 * screen with the detected platform's method.
 */
public final class FullRefreshRunnable implements Runnable {
    public final RefreshController controller;
    public final EinkPlatform platform;
    public final View decor;
    public final int kind;

    public FullRefreshRunnable(RefreshController controller, EinkPlatform platform, View decor, int kind) {
        this.controller = controller;
        this.platform = platform;
        this.decor = decor;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                fullRefresh();
                return;
            default:
                // Only kind 0 is defined; any other kind throws.
                throw new IllegalStateException("no runnable of kind " + kind);
        }
    }

    /** Skipped when refresh broke or the activity paused since posting; a failure marks refresh broken. */
    private void fullRefresh() {
        if (controller.refreshBroken || controller.suspended) {
            return;
        }
        try {
            Object methods = platform.methods;
            if (methods instanceof EpdcMethods) {
                // EPDC refreshes in the panel's default mode when it can be read, else in mode 0.
                EpdcMethods epdc = (EpdcMethods) methods;
                // The mode is either the getter's return value or a boxed 0. It is passed as
                // forceRefresh's single argument, with a null receiver for the static call.
                Object mode = epdc.getEpdcDefaultMode != null ? epdc.getEpdcDefaultMode.invoke(null) : 0;
                epdc.forceRefresh.invoke(null, mode);
            } else if (methods instanceof EpdModeRequest) {
                EpdModeRequest request = (EpdModeRequest) methods;
                // requestEpdMode is called on the decor view with the stored full-mode value and
                // true.
                request.requestEpdMode.invoke(decor, request.fullMode, true);
            } else if (methods instanceof OnyxRefreshMethods) {
                // GC once, then redraw; without applyGCOnce the decor's whole area is refreshed.
                OnyxRefreshMethods onyx = (OnyxRefreshMethods) methods;
                if (onyx.applyGCOnce != null) {
                    onyx.applyGCOnce.invoke(null);
                    decor.invalidate();
                } else {
                    // The rectangle covers the whole decor view, from (0, 0) to its current width
                    // and height, for example 1404 by 1872 pixels. The mode is the one stored
                    // under "hd"; if that key is missing, null is passed.
                    onyx.refreshScreen.invoke(decor, 0, 0, decor.getWidth(), decor.getHeight(), onyx.modes.get("hd"));
                }
            }
        } catch (Throwable t) {
            controller.refreshBroken = true;
            Log.w("EinkEpd", "E-ink full refresh failed, disabled for this session", t);
        }
    }
}
