/*
 * Bundles the reflective method handles found on the vendor device with a table mapping names to
 * refresh modes. Callers can then trigger refreshes or switch the app-scope mode without repeating
 * the lookups.
 */
package app.brivilin.support;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;

/**
 * The Onyx refresh methods DeviceProbe kind 3 found (refreshScreen or applyGCOnce, at least one of
 * them; the app-scope mode getter and setter may be null) and the refresh modes by name.
 */
public final class OnyxRefreshMethods {
    public final Method refreshScreen;
    public final Method applyGCOnce;
    public final Method getAppScopeRefreshMode;
    public final Method setAppScopeRefreshMode;
    /**
     * A LinkedHashMap, so the mode names keep the order in which they were inserted.
     */
    public final LinkedHashMap<String, Integer> modes;

    public OnyxRefreshMethods(Method refreshScreen, Method applyGCOnce, Method getAppScopeRefreshMode,
            Method setAppScopeRefreshMode, LinkedHashMap modes) {
        this.refreshScreen = refreshScreen;
        this.applyGCOnce = applyGCOnce;
        this.getAppScopeRefreshMode = getAppScopeRefreshMode;
        this.setAppScopeRefreshMode = setAppScopeRefreshMode;
        this.modes = modes;
    }
}
