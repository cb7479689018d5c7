/*
 * Hands a cover bitmap decoded off the main thread to the overlay. The overlay's static cover
 * fields are written and its views refreshed only when this runs on the main thread.
 */
package app.brivilin.support;

import android.graphics.Bitmap;
import kotlin.jvm.internal.Intrinsics;

/**
 * Main-thread callbacks picked by {@code kind}. Kind 3: a decoded overlay cover for {@code first}
 * (its path) arrives as {@code second}.
 */
public final class CoverDecodedRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public CoverDecodedRunnable(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Every other kind does nothing when run.
        if (kind == 3) {
            // Drops the result if the path changed while decoding, so a slow decode cannot
            // overwrite a newer cover.
            if (Intrinsics.areEqual(DesktopLyricsOverlay.coverPath, first)) {
                DesktopLyricsOverlay.coverBitmap = (Bitmap) second;
                // Without an overlay view the bitmap is only stored, ready for the next refresh.
                if (DesktopLyricsOverlay.overlayView != null) DesktopLyricsOverlay.refreshViews();
            }
        }
    }
}
