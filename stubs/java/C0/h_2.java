package C0;

import android.content.Context;

import java.util.HashMap;

// Stands in for the media library's bandwidth meter (shrunk name): its shared instance `t`, the
// default list `n` and the constructor the builder's settings go into.
public final class h_2 {
    public static final Y2.S_2 n = new Y2.S_2();
    public static h_2 t;

    public final Context context;
    public final HashMap initialEstimates;
    public final int slidingWindowMaxWeight;
    public final i0.o_2 clock;
    public final boolean resetOnNetworkTypeChange;

    public h_2(Context context, HashMap initialEstimates, int slidingWindowMaxWeight, i0.o_2 clock,
            boolean resetOnNetworkTypeChange) {
        this.context = context;
        this.initialEstimates = initialEstimates;
        this.slidingWindowMaxWeight = slidingWindowMaxWeight;
        this.clock = clock;
        this.resetOnNetworkTypeChange = resetOnNetworkTypeChange;
    }
}
