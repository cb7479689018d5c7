package l2;

import java.util.Arrays;
import java.util.List;

// Stands in for a media library helper (shrunk name) that pairs cues with their duration.
public final class g_2 {
    public final int value;

    private g_2() {
        this(0);
    }

    /** Built by SleepCoverChannelHandler.get (kind 2) with the value it is given. */
    public g_2(int value) {
        this.value = value;
    }

    public static List<Object> l(Object cues, Object duration) {
        return Arrays.asList(cues, duration);
    }
}
