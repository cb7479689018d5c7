package B0;

import android.content.Context;

// Stands in for a media library factory (shrunk name) built from a context by SleepCoverChannelHandler.get (kind 3).
public final class u_2 {
    public final Context context;

    public u_2(Context context) {
        this.context = context;
    }
}
