/*
 * Chooses how the e-ink screen is refreshed by probing device classes through reflection.
 * resolveEpdc looks up two static methods on android.eink.EPDCDevice once. When the post-command
 * method is absent, usesAlternateDriver falls back to EinkPageTurnHook, and only when neither is
 * available does canUseRipple consult HanvonRippleController. currentRotation reports the display
 * rotation to callers.
 */
package app.brivilin.support;

import android.os.Build;
import android.util.Log;

import app.brivilin.MainActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class EpdcController {
    public final MainActivity activity;
    public Class epdcClass;
    public final HanvonRippleController hanvonRipple;
    public final EinkPageTurnHook pageTurnHook;
    public Method postCommand;
    public Method forceNextPostMode;
    public String resolveError;
    public boolean hasEpdc;
    public boolean broken;
    public boolean initialized;

    public EpdcController(MainActivity activity) {
        this.activity = activity;
        this.pageTurnHook = new EinkPageTurnHook(activity);
        this.hanvonRipple = new HanvonRippleController(activity);
    }

    /**
     * Searches declared and public methods, declared ones first, for a static method taking
     * exactly one paramType argument whose lowercased name passes predicate, and returns the first
     * hit. A non-public hit is made accessible; if listing or setAccessible throws, the failure is
     * logged and null is returned.
     */
    public static Method findNativeMethod(Class type, Class paramType, Function1 predicate) {
        Iterable candidates;
        try {
            Method[] declaredMethods = type.getDeclaredMethods();
            Intrinsics.checkNotNullExpressionValue(declaredMethods, "getDeclaredMethods(...)");
            List first = ArraysKt.toList(declaredMethods);
            Method[] publicMethods = type.getMethods();
            Intrinsics.checkNotNullExpressionValue(publicMethods, "getMethods(...)");
            // distinct drops public methods already listed among the declared ones.
            candidates = CollectionsKt.distinct(CollectionsKt.plus(first, ArraysKt.toList(publicMethods)));
        } catch (Throwable t) {
            Log.w("IReaderEpdc", "EPDC list methods failed", t);
            candidates = EmptyList.INSTANCE;
        }
        Object found = null;
        Iterator it = candidates.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            Method candidate = (Method) next;
            int modifiers = candidate.getModifiers();
            if (Modifier.isStatic(modifiers) && candidate.getParameterTypes().length == 1 && Intrinsics.areEqual(candidate.getParameterTypes()[0], paramType)) {
                String name = candidate.getName();
                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                String lower = name.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
                if (((Boolean) predicate.invoke(lower)).booleanValue()) {
                    found = next;
                    break;
                }
            }
        }
        Method m = (Method) found;
        if (m == null) {
            return null;
        }
        try {
            if (!Modifier.isPublic(m.getModifiers())) {
                m.setAccessible(true);
            }
            return m;
        } catch (Throwable t) {
            Log.w("IReaderEpdc", "EPDC setAccessible failed: " + m, t);
            return null;
        }
    }

    public final int currentRotation() {
        int rotation = 0;
        try {
            // API 30 added Activity.getDisplay; older releases go through the window manager's
            // default display.
            if (Build.VERSION.SDK_INT >= 30) {
                android.view.Display display = this.activity.getDisplay();
                if (display != null) {
                    rotation = display.getRotation();
                }
            } else {
                rotation = this.activity.getWindowManager().getDefaultDisplay().getRotation();
            }
        } catch (Throwable th) {
        }
        // Surface rotation constants run from 0 to 3; the cap keeps out larger values.
        return RangesKt.coerceAtMost(rotation, 3);
    }

    public final boolean usesAlternateDriver() {
        resolveEpdc();
        // A resolved EPDC post-command method takes priority, so the page-turn hook is not
        // installed in that case.
        if (this.postCommand != null) {
            return false;
        }
        EinkPageTurnHook hook = this.pageTurnHook;
        hook.install();
        // The hook counts only when it installed without breaking and found its arm method.
        return !hook.broken && hook.armMethod != null;
    }

    public final boolean canUseRipple() {
        resolveEpdc();
        // Ripple is the last choice: both EPDC and the page-turn hook must be unavailable.
        return this.postCommand == null && !usesAlternateDriver() && this.hanvonRipple.resolveRipple();
    }

    public final void resolveEpdc() {
        if (this.initialized) {
            return;
        }
        // Set before the lookups so a failed resolve is not retried on later calls.
        this.initialized = true;
        try {
            Class epdc = Class.forName("android.eink.EPDCDevice");
            this.epdcClass = epdc;
            Method postCommand = null;
            try {
                // The exact public name is tried first; the name search with kind 4 covers other
                // spellings.
                postCommand = epdc.getMethod("nativePostCommand", String.class);
            } catch (NoSuchMethodException e) {
            }
            if (postCommand == null) {
                postCommand = findNativeMethod(epdc, String.class, new DispatchFunction(4));
            }
            this.postCommand = postCommand;
            Method forceNext = null;
            try {
                forceNext = epdc.getMethod("setForceNextPostMode", Integer.TYPE);
            } catch (NoSuchMethodException e2) {
            }
            if (forceNext == null) {
                forceNext = findNativeMethod(epdc, Integer.TYPE, new DispatchFunction(5));
            }
            this.forceNextPostMode = forceNext;
            Log.i("IReaderEpdc", "EPDC resolved: postCommand=" + this.postCommand + ", forceNextPostMode=" + forceNext);
        } catch (ClassNotFoundException e3) {
        } catch (Throwable th) {
            this.resolveError = th.toString();
            Log.w("IReaderEpdc", "EPDC resolve failed", th);
        }
    }

    /**
     * Each of the four tables holds the values 1 to 4 once, in a different order.
     */
    public static final int[] rotationMapA = {1, 4, 2, 3};
    public static final int[] rotationMapB = {2, 3, 1, 4};
    public static final int[] rotationMapC = {4, 2, 3, 1};
    public static final int[] rotationMapD = {3, 1, 4, 2};
}
