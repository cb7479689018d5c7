package i0;

// Stands in for the media library's Util (shrunk name): j = constrainValue.
public final class t_2 {
    private t_2() {
    }

    public static long j(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
