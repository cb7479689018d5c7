/*
 * Pairs a reflectively found method with the mode value to pass to it, so the lookup runs once and
 * the call can happen later.
 */
package app.brivilin.support;

import java.lang.reflect.Method;

/** View.requestEpdMode(EINK_MODE, boolean) paired with the EPD_FULL constant (DeviceProbe kind 2). */
public final class EpdModeRequest {
    public final Method requestEpdMode;
    public final Object fullMode;

    public EpdModeRequest(Method requestEpdMode, Object fullMode) {
        this.requestEpdMode = requestEpdMode;
        this.fullMode = fullMode;
    }
}
