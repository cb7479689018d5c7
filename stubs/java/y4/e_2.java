package y4;

import java.util.List;

import kotlin.text.StringsKt;

// Stands in for kotlin.text.StringsKt (string search and trimming) under its shrunk name; each
// member hands on to it.
public final class e_2 {
    private e_2() {
    }

    /** take(n) */
    public static String A0(int n, String text) {
        return StringsKt.take(text, n);
    }

    /** trim() */
    public static CharSequence B0(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** contains(other) */
    public static boolean j0(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }

    /** endsWith(char) */
    public static boolean k0(CharSequence text, char c) {
        return StringsKt.endsWith(text, c, false);
    }

    /** lastIndex */
    public static int l0(CharSequence text) {
        return StringsKt.getLastIndex(text);
    }

    /** indexOf(string, startIndex); mask is the call's default-argument mask (ignoreCase left false) */
    public static int o0(CharSequence text, String string, int startIndex, int mask) {
        return StringsKt.indexOf(text, string, startIndex, false);
    }

    /** isBlank() */
    public static boolean q0(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** lastIndexOf(char) */
    public static int r0(CharSequence text, char c) {
        return StringsKt.lastIndexOf(text, c, StringsKt.getLastIndex(text), false);
    }

    /** regionMatchesImpl(0, other, otherOffset, length, ignoreCase) */
    public static boolean s0(CharSequence text, CharSequence other, int otherOffset, int length, boolean ignoreCase) {
        return StringsKt.regionMatchesImpl(text, 0, other, otherOffset, length, ignoreCase);
    }

    /** removePrefix(prefix) */
    public static String t0(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    /** split(delimiters) */
    public static List<String> v0(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    /** substringAfter(delimiter) */
    public static String x0(String text, char delimiter) {
        return StringsKt.substringAfter(text, delimiter, text);
    }
}
