package m0;

import android.os.Handler;

// Stands in for the media library's RenderersFactory (shrunk name): A = createRenderers.
public interface h0_2 {
    d0_2[] A(Handler handler, w_2 videoRendererListener, w_2 audioRendererListener, w_2 textOutput,
            w_2 metadataOutput);
}
