/*
 * Holds all e-ink state for one activity in public fields that the lifecycle callbacks and the
 * refresh runnable read and write directly. currentPlatform runs the probes lazily. modeMethods
 * narrows the platform to Onyx methods that have a mode setter, and applyMode and restoreMode use
 * them to switch the app-scope refresh mode. refreshBroken and modeBroken are never cleared here,
 * so a single failure disables that feature for the controller's lifetime.
 */
package support;

import android.util.Log;

import app.brivilin.MainActivity;
import app.brivilin.support.DeviceProbe;
import app.brivilin.support.OnyxRefreshMethods;

import java.util.ArrayList;
import java.util.List;

/**
 * The eink_epd channel's controller (MainActivity knows it as platform.EinkEpdController). It
 * detects the e-ink platform once with DeviceProbe kinds 1-3, keeps the refresh mode Dart asked for,
 * puts it into force while the activity is in front and puts the original mode back when it leaves.
 */
public final class RefreshController {
    private static final String TAG = "EinkEpd";
    /** Platform names for DeviceProbe kinds 1, 2 and 3, tried in this order. */
    private static final String[] PLATFORMS = {"ireader", "rockchip", "onyx"};

    public final MainActivity activity;
    /** One line per probe tried: "name: ok" or "name: " and why it failed. */
    public final ArrayList<String> probeResults = new ArrayList<>();
    /**
     * True once probing has started. It stays true even when every probe failed and platform is
     * null.
     */
    public boolean probed;
    public EinkPlatform platform;
    /** The mode in force before the app first set one; null until then. */
    public Integer originalMode;
    /** Where originalMode came from. */
    public String modeSource;
    /** The mode name Dart asked for; null means the original mode. */
    public String requestedMode;
    /**
     * Set by FullRefreshRunnable after a failed full refresh; the runnable checks it before every
     * refresh.
     */
    public boolean refreshBroken;
    /**
     * Set when the mode getter or setter throws. After that applyMode returns false and
     * restoreMode does nothing.
     */
    public boolean modeBroken;
    /** True while the activity is paused: nothing is refreshed and modes wait for the resume. */
    public boolean suspended;

    public RefreshController(MainActivity activity) {
        this.activity = activity;
    }

    /** The detected platform, or null when no probe succeeds. The probes run on the first call only. */
    public EinkPlatform currentPlatform() {
        if (!probed) {
            probed = true;
            // The loop stops at the first probe that returns without throwing, so later platforms
            // are not tried. For example, if kind 1 throws and kind 2 succeeds, probeResults holds
            // two lines and onyx is never probed.
            for (int kind = 1; kind <= PLATFORMS.length && platform == null; kind++) {
                String name = PLATFORMS[kind - 1];
                try {
                    // A probe that returns null still counts as ok. It yields a platform whose
                    // methods are null, which matches none of the refresh branches.
                    platform = new EinkPlatform(name, new DeviceProbe(kind).invoke());
                    probeResults.add(name + ": ok");
                } catch (Throwable t) {
                    probeResults.add(name + ": " + t);
                }
            }
            Log.i(TAG, "E-ink platform " + (platform != null ? platform.name : null) + ", probes " + probeResults);
        }
        return platform;
    }

    /** The mode names setRefreshMode accepts: the Onyx modes when the app-scope setter exists, else none. */
    public List<String> supportedModes() {
        OnyxRefreshMethods onyx = modeMethods();
        // A fresh list is returned on each call, in the modes map's iteration order.
        return onyx != null ? new ArrayList<>(onyx.modes.keySet()) : new ArrayList<>();
    }

    /**
     * Puts requestedMode into force, or the original mode back when it is null. Without a mode setter
     * only the original mode counts as applied. While suspended the mode is kept for the next resume.
     * A failing setter marks modes broken for the session.
     */
    public boolean applyMode() {
        OnyxRefreshMethods onyx = modeMethods();
        if (onyx == null) {
            return requestedMode == null;
        }
        if (modeBroken) {
            return false;
        }
        // Returning true while suspended leaves requestedMode for onActivityResumed to apply. With
        // no request and no original mode, the app never changed the mode, so nothing is read or
        // set.
        if (suspended || (requestedMode == null && originalMode == null)) {
            return true;
        }
        try {
            // The original mode is read once, on the first apply that sets anything, and before
            // anything is set, so it records the mode the app started in.
            if (originalMode == null) {
                if (onyx.getAppScopeRefreshMode != null) {
                    // If the getter returns something other than an Integer, the cast throws and
                    // the catch below sets modeBroken.
                    originalMode = (Integer) onyx.getAppScopeRefreshMode.invoke(null);
                    modeSource = "getAppScopeRefreshMode";
                } else {
                    originalMode = onyx.modes.get("hd");
                    modeSource = "UPDATE_MODE_DEFAULT";
                }
            }
            // An unknown mode name makes the map lookup return null, and that null is passed to
            // the setter as it is.
            Integer mode = requestedMode != null ? onyx.modes.get(requestedMode) : originalMode;
            onyx.setAppScopeRefreshMode.invoke(null, mode);
            return true;
        } catch (Throwable t) {
            modeBroken = true;
            Log.w(TAG, "E-ink setRefreshMode failed, disabled for this session", t);
            return false;
        }
    }

    /** Puts the original mode back (the activity leaves the front); requestedMode is kept for the resume. */
    public void restoreMode() {
        OnyxRefreshMethods onyx = modeMethods();
        // There is nothing to restore until applyMode has read originalMode.
        if (onyx == null || modeBroken || originalMode == null) {
            return;
        }
        try {
            onyx.setAppScopeRefreshMode.invoke(null, originalMode);
        } catch (Throwable t) {
            modeBroken = true;
            Log.w(TAG, "E-ink restore mode failed, disabled for this session", t);
        }
    }

    private OnyxRefreshMethods modeMethods() {
        EinkPlatform dev = currentPlatform();
        if (dev != null && dev.methods instanceof OnyxRefreshMethods) {
            OnyxRefreshMethods onyx = (OnyxRefreshMethods) dev.methods;
            // An Onyx platform without setAppScopeRefreshMode counts as having no mode support.
            // supportedModes is then empty, and applyMode accepts only the original mode.
            return onyx.setAppScopeRefreshMode != null ? onyx : null;
        }
        return null;
    }
}
