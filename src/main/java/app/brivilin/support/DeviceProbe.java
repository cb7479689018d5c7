/*
 * A Function0 whose invoke returns one value chosen by the kind fixed at construction. Kind 0 ends
 * the process, and kinds 1 to 3 look up vendor e-ink refresh hooks by reflection and pack them
 * into holder objects. Kinds 4 to 10 delegate to other factories, kind 11 returns a random number
 * and any other kind returns 0x2000000. Reflection failures that are required for a kind leave
 * invoke through rethrow unchanged, checked ones included.
 */
package app.brivilin.support;

import android.view.View;

import epdc.EpdcMethods;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.NoSuchElementException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.PlatformRandomKt;

/**
 * Deferred value providers, selected by kind. Several resolve vendor e-ink refresh methods by
 * reflection and fail when the device lacks them.
 */
public final class DeviceProbe implements Function0 {

    public final int kind;

    public DeviceProbe(int kind) {
        this.kind = kind;
    }

    /**
     * The ReflectHelper argument is not stored; only kind is kept.
     */
    public DeviceProbe(ReflectHelper reflectHelper, int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        try {
            switch (kind) {
                case 0:
                    return exitProcess();
                case 1:
                    return probeEpdcDevice();
                case 2:
                    return probeEinkMode();
                case 3:
                    return probeOnyx();
                case 4:
                    return app.brivilin.R0_2.f();
                case 5:
                    return app.brivilin.R0_2.c();
                case 6:
                    return app.brivilin.R0_2.b();
                case 7:
                    return app.brivilin.R0_2.a();
                case 8:
                    return new W3.i(0);
                case 9:
                    return new W3.i(0);
                case 10:
                    return new W3.i(1);
                case 11:
                    return randomCode();
                default:
                    return 33554432 /* 0x2000000 */;
            }
        } catch (Throwable t) {
            // rethrow lets checked exceptions such as ClassNotFoundException escape invoke, which
            // declares none, without wrapping them.
            throw rethrow(t);
        }
    }

    private Object exitProcess() {
        // killProcess comes first, and System.exit(10) follows if the process is still running.
        // The final throw only satisfies the return type.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }

    private Object probeEpdcDevice() throws Throwable {
        // forceRefresh is required, so a missing class or method propagates and no EpdcMethods is
        // built. The getter and setter are optional and stay null when absent.
        Class epdcDeviceClass = Class.forName("android.eink.EPDCDevice");
        Intrinsics.checkNotNull(int.class);
        Method forceRefresh = ReflectHelper.findMethod(epdcDeviceClass, "forceRefresh", int.class);
        Method getEpdcDefaultMode = null;
        try {
            getEpdcDefaultMode = ReflectHelper.findMethod(epdcDeviceClass, "getEpdcDefaultMode");
        } catch (Throwable e) {
        }
        Method setEpdcDefaultMode = null;
        try {
            setEpdcDefaultMode = ReflectHelper.findMethod(epdcDeviceClass, "setEpdcDefaultMode", int.class);
        } catch (Throwable e) {
        }
        return new EpdcMethods(forceRefresh, getEpdcDefaultMode, setEpdcDefaultMode);
    }

    private Object probeEinkMode() throws Throwable {
        Class<?> einkModeClass = Class.forName("android.view.View$EINK_MODE");
        // Scans the enum for EPD_FULL and pairs it with View.requestEpdMode(EINK_MODE, boolean).
        // If no constant matches, the loop ends and a NoSuchElementException is thrown.
        for (Object candidate : einkModeClass.getEnumConstants()) {
            Enum constant = (Enum) candidate;
            if (Intrinsics.areEqual(constant.name(), "EPD_FULL")) {
                Method requestEpdMode = View.class.getMethod("requestEpdMode", einkModeClass, boolean.class);
                return new EpdModeRequest(requestEpdMode, constant);
            }
        }
        throw new NoSuchElementException("Array contains no element matching the predicate.");
    }

    private Object probeOnyx() throws Throwable {
        Method refreshScreen = null;
        try {
            // Each Onyx lookup is wrapped separately, so one missing piece does not stop the
            // others.
            refreshScreen = View.class.getMethod("refreshScreen",
                int.class,
                int.class,
                int.class,
                int.class,
                int.class);
        } catch (Throwable e) {
        }
        Method applyGCOnce = null;
        try {
            applyGCOnce = ReflectHelper.findMethod(Class.forName("android.onyx.ViewUpdateHelper"), "applyGCOnce");
        } catch (Throwable e) {
        }
        Class einkHelperClass = null;
        try {
            einkHelperClass = Class.forName("android.onyx.optimization.EInkHelper");
        } catch (Throwable e) {
        }
        Method getAppScopeRefreshMode = null;
        try {
            // The mode getter and setter are only searched when EInkHelper loaded; otherwise they
            // stay null.
            getAppScopeRefreshMode = (einkHelperClass == null) ? null : ReflectHelper.findMethod(einkHelperClass, "getAppScopeRefreshMode");
        } catch (Throwable e) {
        }
        Method setAppScopeRefreshMode = null;
        try {
            setAppScopeRefreshMode = (einkHelperClass == null) ? null : ReflectHelper.findMethod(einkHelperClass, "setAppScopeRefreshMode", int.class);
        } catch (Throwable e) {
        }
        // At least one refresh path, refreshScreen or applyGCOnce, must exist. Having only the
        // mode getter and setter is not enough.
        if (refreshScreen == null && applyGCOnce == null) {
            throw new IllegalStateException("no onyx refresh method");
        }
        Class constantClass = null;
        try {
            constantClass = Class.forName("android.onyx.optimization.Constant");
        } catch (Throwable e) {
        }
        // Falls back to the given defaults when the constants class or a field is missing.
        LinkedHashMap modes = e4.x_2.Y(
            new d4.c_2("hd", ReflectHelper.intConstant(constantClass, "UPDATE_MODE_DEFAULT", 0)),
            new d4.c_2("regal", ReflectHelper.intConstant(constantClass, "UPDATE_MODE_REGAL", 3)),
            new d4.c_2("balanced", ReflectHelper.intConstant(constantClass, "UPDATE_MODE_DU", 1)),
            new d4.c_2("fast", ReflectHelper.intConstant(constantClass, "UPDATE_MODE_A2", 2)),
            new d4.c_2("ultrafast", ReflectHelper.intConstant(constantClass, "UPDATE_MODE_X", 4)));
        return new OnyxRefreshMethods(refreshScreen, applyGCOnce, getAppScopeRefreshMode, setAppScopeRefreshMode, modes);
    }

    private Object randomCode() {
        // nextInt(2147418112) gives 0 to 2147418111, and adding 65536 gives 65536 to 2147483647.
        // The result is therefore at least 0x10000 and reaches Integer.MAX_VALUE without
        // overflowing.
        return PlatformRandomKt.asJavaRandom(kotlin.random.Random.Default).nextInt(2147418112) + 65536 /* 0x10000 */;
    }

    /**
     * The cast to T is erased, so the original throwable is thrown as is. The RuntimeException
     * return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
