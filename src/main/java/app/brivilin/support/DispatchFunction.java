/*
 * Packs many small one-argument lambdas into one Function1 whose behaviour is picked by kind,
 * which is fixed at construction. Each case casts its argument to the type it expects, so a caller
 * must pair the kind with the right input. For example, EpdcController passes kinds 4 and 5 as
 * method-name tests, and kind 0 reuses CrashReportStore's file name rule.
 */
package app.brivilin.support;

import android.util.Log;

import java.util.Iterator;
import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineDispatcher;

public final class DispatchFunction implements Function1 {
    public final int kind;

    public DispatchFunction(int kind) {
        this.kind = kind;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        // Cases 0 to 14 are listed; any other kind falls through to the coroutine dispatcher
        // check.
        switch (this.kind) {
            case 0:
                String it = (String) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                Regex regex = CrashReportStore.fileNamePattern;
                // Returns a boxed Boolean, from the same full-name match CrashReportFileFilter
                // uses.
                return regex.toPattern().matcher(it).matches();
            case 1:
                Throwable failure = (Throwable) obj;
                Intrinsics.checkNotNullParameter(failure, "failure");
                Log.e("AndroidCrashReporter", "Failure while handling an uncaught exception", failure);
                return Unit.INSTANCE;
            case 2:
                String it2 = (String) obj;
                Intrinsics.checkNotNullParameter(it2, "it");
                // True when the text holds any non-whitespace character.
                return !StringsKt.isBlank(it2);
            case 3:
                PendingCrashReport report = (PendingCrashReport) obj;
                Intrinsics.checkNotNullParameter(report, "it");
                String source = null;
                Long timestampMs = null;
                Integer pid = null;
                // Only the first occurrence of each key counts
                Iterator lines = SequencesKt.take(StringsKt.lineSequence(report.content), 16).iterator();
                while (lines.hasNext()) {
                    String str = (String) lines.next();
                    if (source == null && StringsKt.startsWith(str, "source=", false)) {
                        source = StringsKt.substringAfter(str, '=', str);
                    } else if (timestampMs == null && StringsKt.startsWith(str, "timestampMs=", false)) {
                        timestampMs = StringsKt.toLongOrNull(StringsKt.substringAfter(str, '=', str), 10);
                    } else if (pid == null && StringsKt.startsWith(str, "pid=", false)) {
                        pid = StringsKt.toIntOrNull(StringsKt.substringAfter(str, '=', str));
                    }
                }
                // A record is built only when source is uncaught_exception and both numbers
                // parsed. E.g. source=uncaught_exception, timestampMs=1700 and pid=42 give
                // PendingUncaughtRecord(1700, 42), and any missing field gives null.
                return (Intrinsics.areEqual(source, "uncaught_exception") && timestampMs != null && pid != null) ? new PendingUncaughtRecord(timestampMs.longValue(), pid.intValue()) : null;
            case 4:
                String name = (String) obj;
                Intrinsics.checkNotNullParameter(name, "name");
                // Names arrive lowercased from findNativeMethod, so these lowercase substrings
                // match any casing; a name needs post plus either command or cmd.
                return StringsKt.contains(name, "post", false) && (StringsKt.contains(name, "command", false) || StringsKt.contains(name, "cmd", false));
            case 5:
                String name2 = (String) obj;
                Intrinsics.checkNotNullParameter(name2, "name");
                return StringsKt.contains(name2, "forcenextpostmode", false);
            case 6:
                String key = (String) obj;
                Intrinsics.checkNotNullParameter(key, "key");
                return StringsKt.startsWith(key, "event_items.", false);
            case 7:
                String key2 = (String) obj;
                Intrinsics.checkNotNullParameter(key2, "key");
                // removePrefix returns the key unchanged when it lacks the prefix.
                return StringsKt.removePrefix(key2, "event_items.");
            case 8:
                String str2 = (String) obj;
                // Kinds 8 and 9 repeat 6 and 7 but fail through checkNotNull rather than through
                // the parameter check.
                Intrinsics.checkNotNull(str2);
                return StringsKt.startsWith(str2, "event_items.", false);
            case 9:
                String str3 = (String) obj;
                Intrinsics.checkNotNull(str3);
                return StringsKt.removePrefix(str3, "event_items.");
            case 10:
                String itemId = (String) obj;
                Intrinsics.checkNotNullParameter(itemId, "itemId");
                // Backslashes are doubled before quotes are escaped; in the other order, the
                // backslash added for each quote would be doubled as well. E.g. a"b\c becomes
                // "a\"b\\c".
                String escaped = StringsKt.replace(StringsKt.replace(itemId, "\\", "\\\\", false), "\"", "\\\"", false);
                StringBuilder sb = new StringBuilder("\"");
                sb.append(escaped);
                sb.append("\"");
                return sb.toString();
            case 11:
                W3.S_2 result = (W3.S_2) obj;
                Throwable err = result.c;
                // Kinds 11 to 13 differ only in the handler name they log; nothing is logged when
                // c is null.
                if (err != null) {
                    Log.e("IN_APP_PURCHASE", "userSelectedalternativeBilling handler error: " + err);
                }
                return Unit.INSTANCE;
            case 12:
                W3.S_2 result2 = (W3.S_2) obj;
                Throwable err2 = result2.c;
                if (err2 != null) {
                    Log.e("IN_APP_PURCHASE", "onBillingServiceDisconnected handler error: " + err2);
                }
                return Unit.INSTANCE;
            case 13:
                W3.S_2 result3 = (W3.S_2) obj;
                Throwable err3 = result3.c;
                if (err3 != null) {
                    Log.e("IN_APP_PURCHASE", "onPurchaseUpdated handler error: " + err3);
                }
                return Unit.INSTANCE;
            case 14:
                return obj == null;
            default:
                CoroutineContext.Element recovered = (CoroutineContext.Element) obj;
                // The argument is returned only when it is a CoroutineDispatcher. Anything else gives null.
                if (recovered instanceof CoroutineDispatcher) {
                    return recovered;
                }
                return null;
        }
    }
}
