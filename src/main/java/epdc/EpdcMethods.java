/*
 * Holds the reflected EPDC methods for the full-refresh path, which calls them statically with a
 * null receiver. forceRefresh takes one mode argument, which is taken from getEpdcDefaultMode when
 * that getter is present.
 */
package epdc;

import java.lang.reflect.Method;

/**
 * The EPDC refresh methods DeviceProbe kind 1 found on android.eink.EPDCDevice: forceRefresh is
 * always there; the default-mode getter and setter may be null.
 */
public final class EpdcMethods {
    public final Method forceRefresh;
    public final Method getEpdcDefaultMode;
    public final Method setEpdcDefaultMode;

    public EpdcMethods(Method forceRefresh, Method getEpdcDefaultMode, Method setEpdcDefaultMode) {
        this.forceRefresh = forceRefresh;
        this.getEpdcDefaultMode = getEpdcDefaultMode;
        this.setEpdcDefaultMode = setEpdcDefaultMode;
    }
}
