package e;

// Stands in for a shrunk class of outlined string helpers.
public final class d_2 {
    private d_2() {
    }

    // Joins two strings.
    public static String d(String first, String second) {
        return first + second;
    }

    // Folds a nullable string's hash into a running hash: (result + hash) * multiplier.
    public static int b(String value, int result, int multiplier) {
        return (result + (value == null ? 0 : value.hashCode())) * multiplier;
    }

    // Joins five strings.
    public static String i(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }
}
