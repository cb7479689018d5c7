package y4;

import kotlin.text.StringsKt;

// Stands in for kotlin.text's number conversions under its shrunk name; each hands on to StringsKt.
public final class l_2 {
    private l_2() {
    }

    /** toIntOrNull() */
    public static Integer d0(String text) {
        return StringsKt.toIntOrNull(text);
    }

    /** toLongOrNull(radix) */
    public static Long e0(int radix, String text) {
        return StringsKt.toLongOrNull(text, radix);
    }
}
