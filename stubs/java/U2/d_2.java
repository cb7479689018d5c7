package U2;

import android.os.Handler;

import m0.d0_2;
import m0.w_2;

// Stands in for the media library's default renderers factory (shrunk name). The decoders are not
// here, so it builds one plain renderer per listener given.
public class d_2 implements m0.h0_2 {
    public final Object context;
    public final int kind;

    /** Built without a context by SleepCoverChannelHandler.get (kind 2). */
    public d_2(int kind) {
        this(null, kind);
    }

    public d_2(Object context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public d0_2[] A(Handler handler, w_2 videoRendererListener, w_2 audioRendererListener, w_2 textOutput,
            w_2 metadataOutput) {
        java.util.ArrayList<d0_2> renderers = new java.util.ArrayList<>();
        for (w_2 listener : new w_2[] {videoRendererListener, audioRendererListener, textOutput, metadataOutput}) {
            if (listener != null) renderers.add(new d0_2());
        }
        return renderers.toArray(new d0_2[0]);
    }
}
