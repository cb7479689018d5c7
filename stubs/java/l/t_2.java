package l;

import java.util.ArrayList;
import java.util.List;

// Stands in for AndroidX appcompat's edit text (shrunk name) as a content receiver: it takes all
// content it is given.
public class t_2 {
    public final List<N.e_2> received = new ArrayList<>();

    public N.e_2 onReceiveContent(N.e_2 payload) {
        received.add(payload);
        return null;
    }
}
