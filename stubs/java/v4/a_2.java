package v4;

// Stands in for kotlin.ranges.IntProgression under its shrunk name: a first, b last, c step, as
// kotlin.ranges.IntProgression computes them.
public class a_2 {
    public final int a;
    public final int b;
    public final int c;

    public a_2(int start, int endInclusive, int step) {
        kotlin.ranges.IntProgression progression = kotlin.ranges.IntProgression.Companion.fromClosedRange(start, endInclusive, step);
        this.a = progression.getFirst();
        this.b = progression.getLast();
        this.c = progression.getStep();
    }
}
