/*
 * Adapts one two-argument function object to four unrelated jobs, picking the job from kind on
 * each invoke call and reading its fixed input from data. Kind 0 turns an uncaught throwable and
 * its thread into a bounded text crash record and hands it to the reporter's CrashLogWriter. Kind
 * 1 forwards scan progress counts to the activity's method channel. Kind 2 and every other kind
 * search a character sequence from a start index for the nearest delimiter, either single
 * characters or strings, and return its position and length, or null when none remains.
 */
package app.brivilin.support;

import android.os.Build;

import app.brivilin.MainActivity;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import crash.CrashReporter;
import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.CharsKt;

/** Two-argument function adapter for Kotlin lambdas. */
public final class FunctionDispatcher implements Function2 {
    /**
     * kind chooses which of four behaviours invoke runs, and data must match it: 0 takes a
     * CrashReporter, 1 a MainActivity, 2 a char[], and any other value a List<String>. A
     * mismatched pair fails with ClassCastException inside invoke.
     */
    public final int kind;
    public final Object data;

    /**
     * Arguments come in the order data then kind, the reverse of the field order; nothing checks
     * that they match, so a wrong pairing only surfaces on the first invoke.
     */
    public FunctionDispatcher(Object data, int kind) {
        this.kind = kind;
        this.data = data;
    }

    /**
     * p1 and p2 change meaning with kind: thread and throwable for 0, current and total counts for
     * 1, and input sequence and start index for the delimiter searches. Kinds 0 and 1 return Unit,
     * while the searches return null when nothing matches.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0: {
                // Uncaught-exception handler: formats the throwable chain and stores it as a crash record.
                CrashReporter reporter = (CrashReporter) data;
                Thread thread = (Thread) p1;
                Throwable throwable = (Throwable) p2;
                // A null thread or throwable throws NullPointerException here, before any text is
                // built.
                Intrinsics.checkNotNullParameter(thread, "thread");
                Intrinsics.checkNotNullParameter(throwable, "throwable");
                CrashLogWriter writer = (CrashLogWriter) reporter.writer;
                long now = System.currentTimeMillis();
                // 8 KiB is only the starting capacity; the builder grows when a long trace needs
                // more room.
                final StringBuilder buffer = new StringBuilder(8 * 1024);
                CrashReporter.writeHeader(now, "uncaught_exception", buffer);
                buffer.append("appVersion=").append((String) reporter.appVersion).append('\n');
                buffer.append("processName=").append(reporter.processName()).append('\n');
                buffer.append("pid=").append(android.os.Process.myPid()).append('\n');
                buffer.append("androidSdk=").append(Build.VERSION.SDK_INT).append('\n');
                // Manufacturer and model are null-checked and turned into empty strings; each
                // part, like the thread name below, is cut to 512 characters to bound the record
                // size.
                buffer.append("device=").append(StringsKt.take(Build.MANUFACTURER == null ? "" : Build.MANUFACTURER, 512)).append(' ')
                        .append(StringsKt.take(Build.MODEL == null ? "" : Build.MODEL, 512)).append('\n');
                buffer.append("threadName=").append(StringsKt.take(thread.getName(), 512)).append('\n');
                buffer.append("threadId=").append(thread.getId()).append('\n');
                final int MAX_CAUSES = 8;
                final int MAX_FRAMES_PER_CAUSE = 128;
                // Identity, not equals, decides whether a throwable was already written. put
                // returns the earlier value for a repeat, which ends the loop, so a cycle A caused
                // by B caused by A writes A and B once each.
                IdentityHashMap<Throwable, Boolean> seen = new IdentityHashMap<>();
                int causeIndex = 0;
                Throwable current = throwable;
                // The loop stops at a null cause, after 8 throwables, or on the first repeated
                // one.
                while (current != null && causeIndex < MAX_CAUSES && seen.put(current, Boolean.TRUE) == null) {
                    if (causeIndex > 0) buffer.append("Caused by: ");
                    buffer.append(current.getClass().getName());
                    String msg = current.getMessage();
                    // Null and blank messages leave only the class name on the line; longer
                    // messages are cut to 4096 characters.
                    if (msg != null && !StringsKt.isBlank(msg)) {
                        buffer.append(": ").append(StringsKt.take(msg, 4096));
                    }
                    buffer.append('\n');
                    StackTraceElement[] frames = current.getStackTrace();
                    Iterable<StackTraceElement> source;
                    // Only traces longer than 128 frames are copied: 300 frames yield a list of
                    // the first 128, while 40 frames are iterated straight through a list view of
                    // the array.
                    if (MAX_FRAMES_PER_CAUSE < frames.length) {
                        ArrayList<StackTraceElement> list = new ArrayList<>(MAX_FRAMES_PER_CAUSE);
                        int count = 0;
                        for (StackTraceElement frame : frames) {
                            list.add(frame);
                            if (++count == MAX_FRAMES_PER_CAUSE) break;
                        }
                        source = list;
                    } else {
                        source = ArraysKt.asList(frames);
                    }
                    for (StackTraceElement frame : source) {
                        buffer.append("  at ").append(frame).append('\n');
                    }
                    current = current.getCause();
                    causeIndex++;
                }
                // current is still non-null when the cap or a repeat stopped the loop, so a chain
                // of 10 throwables prints 8 and then this line, and the A-B-A cycle above prints
                // it too.
                if (current != null) buffer.append("  ... additional causes omitted\n");
                String payload = buffer.toString();
                // The record time is a second clock read, so it can be slightly later than the now
                // written into the header.
                writer.appendRecord(payload, System.currentTimeMillis());
                return Unit.INSTANCE;
            }
            case 1: {
                // Scan progress callback forwarded to the method channel.
                MainActivity activity = (MainActivity) data;
                int current = ((Integer) p1).intValue();
                int total = ((Integer) p2).intValue();
                // With no channel set, the progress update is dropped and the callback still
                // returns normally.
                MethodChannel channel = activity.methodChannel;
                if (channel != null) {
                    // The payload is built from two entries keyed current and total, both boxed
                    // ints.
                    channel.invokeMethod("onScanProgress", e4.x_2.a0(
                            new d4.c_2("current", Integer.valueOf(current)),
                            new d4.c_2("total", Integer.valueOf(total))), null);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                // Next char delimiter from the start index: (index, 1) or null.
                char[] charDelimiters = (char[]) data;
                CharSequence input = (CharSequence) p1;
                int startIndex = ((Integer) p2).intValue();
                // A null input throws NullPointerException before any search.
                Intrinsics.checkNotNullParameter(input, "$this$DelimitedRangesSequence");
                // A String with one delimiter uses String.indexOf, which treats a negative start
                // as 0 and returns -1 when nothing follows.
                if (charDelimiters.length == 1 && input instanceof String) {
                    char targetChar = ArraysKt.single(charDelimiters);
                    startIndex = ((String) input).indexOf(targetChar, startIndex);
                } else {
                    // The general path clamps a negative start to 0 and walks each index up to the
                    // last, comparing every delimiter with case-sensitive equality: for "a;b,c"
                    // with ',' and ';' and start 2, it stops at 3.
                    int currentIndex = startIndex < 0 ? 0 : startIndex;
                    int lastIndex = StringsKt.getLastIndex(input);
                    // A start past the last index, or an empty input, skips the scan and reports
                    // no match.
                    if (currentIndex <= lastIndex) {
                        while (true) {
                            char currentChar = input.charAt(currentIndex);
                            boolean matched = false;
                            for (char delimiter : charDelimiters) {
                                if (CharsKt.equals(delimiter, currentChar, false)) {
                                    matched = true;
                                    break;
                                }
                            }
                            if (matched) {
                                startIndex = currentIndex;
                                break;
                            }
                            if (currentIndex == lastIndex) { startIndex = -1; break; }
                            currentIndex++;
                        }
                    } else {
                        startIndex = -1;
                    }
                }
                if (startIndex < 0) return null;
                // Every char delimiter is one character long, so the reported length is 1.
                return new d4.c_2(Integer.valueOf(startIndex), 1);
            }
            default: {
                // Next string delimiter from the start index: (index, length) or null.
                List<String> stringDelimiters = (List<String>) data;
                CharSequence input = (CharSequence) p1;
                int startIndex = ((Integer) p2).intValue();
                Intrinsics.checkNotNullParameter(input, "$this$DelimitedRangesSequence");
                d4.c_2 result;
                // A single delimiter is found with a case-sensitive indexOf from startIndex, and
                // the match keeps the delimiter text for the length step at the end.
                if (stringDelimiters.size() == 1) {
                    int size = stringDelimiters.size();
                    if (size == 0) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    if (size != 1) {
                        throw new IllegalArgumentException("List has more than one element.");
                    }
                    String delimiter = stringDelimiters.get(0);
                    int idx = StringsKt.indexOf(input, delimiter, startIndex, false);
                    result = idx >= 0 ? new d4.c_2(Integer.valueOf(idx), delimiter) : null;
                } else {
                    // Several delimiters, or none, scan positions from the clamped start through
                    // input.length() inclusive and test the list in order at each position. The
                    // first candidate in list order wins, not the longest: "xabc" with ["ab",
                    // "abc"] gives index 1 with "ab". An empty list finds nothing.
                    int currentIndex = startIndex < 0 ? 0 : startIndex;
                    int lastIndex = input.length();
                    IntProgression checkRange = new IntRange(currentIndex, lastIndex);
                    result = null;
                    // Strings use the String overload of regionMatches and other sequences the
                    // generic one; both compare case-sensitively, and the two loops are otherwise
                    // the same.
                    if (input instanceof String) {
                        int first = currentIndex;
                        int last = checkRange.getLast();
                        if (first <= last) {
                            while (true) {
                                Iterator<String> it = stringDelimiters.iterator();
                                String matched = null;
                                while (it.hasNext()) {
                                    String candidate = it.next();
                                    if (StringsKt.regionMatches(candidate, 0, (String) input, first, candidate.length(), false)) {
                                        matched = candidate;
                                        break;
                                    }
                                }
                                if (matched != null) { result = new d4.c_2(Integer.valueOf(first), matched); break; }
                                if (first == last) break;
                                first++;
                            }
                        }
                    } else {
                        int first = currentIndex;
                        int last = checkRange.getLast();
                        if (first <= last) {
                            while (true) {
                                Iterator<String> iterator = stringDelimiters.iterator();
                                String matched = null;
                                while (iterator.hasNext()) {
                                    String candidate = iterator.next();
                                    if (StringsKt.regionMatchesImpl(candidate, 0, input, first, candidate.length(), false)) {
                                        matched = candidate;
                                        break;
                                    }
                                }
                                if (matched != null) { result = new d4.c_2(Integer.valueOf(first), matched); break; }
                                if (first == last) break;
                                first++;
                            }
                        }
                    }
                }
                if (result == null) return null;
                String matchedString = (String) result.b;
                // The matched delimiter is replaced by its length, so callers get index and length
                // as Integers: "ab" found at 1 becomes 1 and 2.
                return new d4.c_2(result.a, Integer.valueOf(matchedString.length()));
            }
        }
    }
}
