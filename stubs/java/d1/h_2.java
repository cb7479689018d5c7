package d1;

import java.util.ArrayList;
import java.util.List;

// Stands in for the media library's sample collector (shrunk name): c = every sample recorded,
// j = forwarding threshold (us; -9223372036854775807L = none), b = forwards a sample.
public class h_2 {
    public final List<g_2> c = new ArrayList<>();
    public final List<g_2> forwarded = new ArrayList<>();
    public long j = -9223372036854775807L;

    public void b(g_2 sample) {
        forwarded.add(sample);
    }
}
