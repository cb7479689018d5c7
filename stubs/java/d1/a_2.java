package d1;

// Stands in for the media library's decoded cues event (shrunk name): a = cues, b = start time
// (us), c = duration (us).
public class a_2 {
    public final Object a;
    public final long b;
    public final Object c;

    public a_2(Object cues, long startTimeUs, Object durationUs) {
        this.a = cues;
        this.b = startTimeUs;
        this.c = durationUs;
    }
}
