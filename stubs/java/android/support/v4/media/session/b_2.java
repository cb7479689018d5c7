package android.support.v4.media.session;

// Stands in for a class of Kotlin standard-library helpers that the shrinker merged under this name;
// each hands on to kotlin-stdlib.
public final class b_2 {
    private b_2() {
    }

    /** coerceAtMost: the value, or maximumValue when the value is greater. */
    public static int i(int value, int maximumValue) {
        return kotlin.ranges.RangesKt.coerceAtMost(value, maximumValue);
    }

    /** Char.equals(other, ignoreCase). */
    public static boolean w(char c, char other, boolean ignoreCase) {
        return kotlin.text.CharsKt.equals(c, other, ignoreCase);
    }
}
