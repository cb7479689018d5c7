package v4;

// Stands in for kotlin.ranges.IntRange under its shrunk name.
public final class c_2 extends a_2 {
    public c_2(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }
}
