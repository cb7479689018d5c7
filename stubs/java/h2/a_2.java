package h2;

// Stands in for the telemetry library's Priority and its mapping from ints (shrunk name): b = the
// priority for a stored value.
public enum a_2 {
    DEFAULT,
    VERY_LOW,
    HIGHEST;

    public static a_2 b(int value) {
        a_2[] all = values();
        if (value < 0 || value >= all.length) throw new IllegalArgumentException("Unknown Priority for value " + value);
        return all[value];
    }
}
