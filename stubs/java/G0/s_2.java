package G0;

// Stands in for the media library's stream metadata (shrunk name): e = sample rate, j = total
// samples.
public class s_2 {
    public final long e;
    public final long j;

    public s_2(long sampleRate, long totalSamples) {
        this.e = sampleRate;
        this.j = totalSamples;
    }
}
