package Y2;

import java.util.ArrayList;
import java.util.List;

// Stands in for the media plugin's cue sink (shrunk name): a = receives a decoded cues event.
public class z_2 {
    public final List<d1.a_2> received = new ArrayList<>();

    public void a(d1.a_2 event) {
        received.add(event);
    }
}
