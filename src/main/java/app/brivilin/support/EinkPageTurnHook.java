/*
 * Prepares the activity's e-ink page-turn hook: install resolves the device bridge, reads the
 * system version and, unless the version parses below 3.4, looks up setEinkAnimationTimeout(int,
 * long) through the bridge into armMethod.
 */
package app.brivilin.support;

import android.util.Log;

import app.brivilin.MainActivity;

import java.lang.reflect.Method;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.text.StringsKt;

public final class EinkPageTurnHook {
    public static final int[][] phaseTable = {
            {1, 2, 3, 4},
            {3, 4, 2, 1},
            {2, 1, 4, 3},
            {4, 3, 1, 2},
    };

    public final MainActivity activity;
    public boolean installed = false;
    public boolean broken = false;
    public boolean versionTooLow = false;
    public Method armMethod;

    public EinkPageTurnHook(MainActivity activity) {
        this.activity = activity;
    }

    public final void install() {
        if (installed) return;
        // Set before any check, so an install that stops early for a missing bridge or an old
        // version is not retried.
        installed = true;
        BigmeEinkBridge bridge = BigmeEinkBridge.INSTANCE;
        bridge.resolve(activity);
        if (!BigmeEinkBridge.found) return;

        // Check system version — skip hook on older versions (< 3.4)
        String versionName = BigmeEinkBridge.getSystemProperty("ro.build.versionName");
        // The pattern skips leading non-digits and takes the first two dotted numbers: V3.10.2
        // gives 3 and 10, which passes because the parts are compared as numbers, while 2.9 or 3.3
        // fail.
        Matcher matcher = Pattern.compile("^\\D*(\\d+)\\.(\\d+)").matcher(versionName != null ? versionName : "");
        MatchResult result = matcher.find() ? matcher.toMatchResult() : null;
        if (result != null) {
            String majorStr = result.group(1);
            String minorStr = result.group(2);
            // No match, or a number too large for toIntOrNull, skips the version check entirely
            // and falls through to the method lookup.
            Integer major = StringsKt.toIntOrNull(majorStr);
            if (major != null) {
                int maj = major.intValue();
                Integer minor = StringsKt.toIntOrNull(minorStr);
                if (minor != null) {
                    int min = minor.intValue();
                    if (maj < 3 || (maj == 3 && min < 4)) {
                        versionTooLow = true;
                        Log.i("BigmePageTurn", "Bigme system " + BigmeEinkBridge.getSystemProperty("ro.build.versionName") + " < 3.4, no page turn animation");
                        return;
                    }
                }
            }
        }

        // Resolve setEinkAnimationTimeout(int, long)
        armMethod = bridge.findPolicyMethod(activity, "setEinkAnimationTimeout", new Class[]{int.class, long.class});
    }
}
