/*
 * Drives a ripple setting on Hanvon e-ink devices through the hidden android.os.EinkManager
 * service. The constructor decides once, from Build.MANUFACTURER and Build.BRAND, whether the
 * device is Hanvon. On its first call only, resolveRipple fetches the eink system service and
 * reflects setRegalRipple and the optional setRegalRippleSpeed. restoreRipple then invokes the
 * resolved ripple method.
 */
package app.brivilin.support;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.brivilin.MainActivity;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import sun.misc.Unsafe;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class HanvonRippleController {
    public final MainActivity activity;
    public Object einkService;
    public boolean disabled;
    public final boolean isHanvonDevice;
    public final Object lock;
    public final Handler mainHandler;
    public Method rippleMethod;
    public Method rippleSpeedMethod;
    public boolean hiddenApiBypassed;
    public boolean resolveAttempted;
    public String resolveError;

    public HanvonRippleController(MainActivity activity) {
        this.activity = activity;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.lock = new Object();
        List vendors = CollectionsKt.listOf(new String[]{Build.MANUFACTURER, Build.BRAND});
        boolean matched = false;
        if (!vendors.isEmpty()) {
            Iterator it = vendors.iterator();
            while (it.hasNext()) {
                String value = (String) it.next();
                // A null Build field becomes empty text, and matching ignores case, so e.g. HANVON
                // or Hanvon Tech both match.
                String lower = (value != null ? value : "").toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
                if (StringsKt.contains(lower, "hanvon", false)) {
                    matched = true;
                    break;
                }
            }
        }
        this.isHanvonDevice = matched;
    }

    /**
     * getMethod finds only public methods taking one String; a missing one yields null, while
     * other reflection errors reach the caller.
     */
    public static Method findMethod(Class target, String name) {
        try {
            Method method = target.getMethod(name, String.class);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public final boolean resolveRipple() {
        if (!this.resolveAttempted) {
            // Marked first, so every later call, after success or failure, skips straight to the
            // result check.
            this.resolveAttempted = true;
            if (this.isHanvonDevice) {
                try {
                    Class einkManagerClass = Class.forName("android.os.EinkManager");
                    Object service = this.activity.getApplicationContext().getSystemService("eink");
                    if (service != null) {
                        Method ripple = findMethod(einkManagerClass, "setRegalRipple");
                        if (ripple == null) {
                            // Exempt EinkManager from hidden API restrictions, then retry the lookup
                            if (Build.VERSION.SDK_INT >= 28) {
                                // The EinkManager descriptor is added to the shared exemption set
                                // and the whole set is passed on, so earlier exemptions are kept;
                                // the returned flag is stored in hiddenApiBypassed and only
                                // logged.
                                String[] prefixes = {"Landroid/os/EinkManager;"};
                                Unsafe unsafe = org.lsposed.hiddenapibypass.i.a;
                                HashSet exemptions = org.lsposed.hiddenapibypass.h_2.a;
                                exemptions.addAll(Arrays.asList(prefixes));
                                String[] allExemptions = new String[exemptions.size()];
                                exemptions.toArray(allExemptions);
                                this.hiddenApiBypassed = org.lsposed.hiddenapibypass.i.b(allExemptions);
                            }
                            ripple = findMethod(einkManagerClass, "setRegalRipple");
                            if (ripple == null) {
                                // Without setRegalRipple the resolve fails and resolveError
                                // records why; the speed method may stay null.
                                throw new IllegalStateException("setRegalRipple(String) not found");
                            }
                        }
                        Method speed = findMethod(einkManagerClass, "setRegalRippleSpeed");
                        this.rippleMethod = ripple;
                        this.rippleSpeedMethod = speed;
                        // The three fields are set together only after both lookups, so a failed
                        // resolve leaves rippleMethod null.
                        this.einkService = service;
                        Log.i("HanvonRipple", "Hanvon ripple resolved: " + ripple + ", speed=" + speed + ", bypass=" + this.hiddenApiBypassed);
                    } else {
                        throw new IllegalStateException("getSystemService(\"eink\") == null");
                    }
                } catch (ClassNotFoundException e) {
                    // A device without the class gets an error message but no log entry.
                    this.resolveError = "android.os.EinkManager not found";
                } catch (Throwable t) {
                    this.resolveError = t.toString();
                    Log.w("HanvonRipple", "Hanvon ripple resolve failed", t);
                }
            }
        }
        // True only when resolution succeeded and disabled is not set.
        if (this.disabled || this.rippleMethod == null) {
            return false;
        }
        return true;
    }

    public final void restoreRipple() {
        Method method = this.rippleMethod;
        if (method == null) {
            return;
        }
        try {
            // Passes the string 0 to the service; a failure is logged and not rethrown.
            method.invoke(this.einkService, "0");
        } catch (Throwable t) {
            Log.w("HanvonRipple", "Hanvon restore failed", t);
        }
    }

    /**
     * Both arrays hold the same four codes in different orders.
     */
    public static final String[] rippleCodesA = {"9", "8", "7", "6"};
    public static final String[] rippleCodesB = {"7", "6", "9", "8"};
}
