package d1;

// Stands in for the media library's timed sample (shrunk name): time (us) and payload.
public class g_2 {
    public final long time;
    public final Object payload;

    public g_2(long time, Object payload) {
        this.time = time;
        this.payload = payload;
    }
}
