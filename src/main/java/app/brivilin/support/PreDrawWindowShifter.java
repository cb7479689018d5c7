/*
 * A one-shot pre-draw listener that moves a floating overlay window so the host view's top sits at
 * the wanted offset, clamped to the screen height.
 */
package app.brivilin.support;

import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

public final class PreDrawWindowShifter implements ViewTreeObserver.OnPreDrawListener {
    public final FrameLayout frame;
    public final OverlayViews host;
    public final boolean keepOffset;
    public final WindowManager.LayoutParams layoutParams;
    public final int offset;

    public PreDrawWindowShifter(FrameLayout frame, OverlayViews host, int offset, WindowManager.LayoutParams layoutParams, boolean keepOffset) {
        this.frame = frame;
        this.host = host;
        this.offset = offset;
        this.layoutParams = layoutParams;
        this.keepOffset = keepOffset;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        FrameLayout frameLayout = this.frame;
        // Removed first, so the shift runs only for this frame.
        frameLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        DesktopLyricsOverlay.needsRelayout = false;
        int target = DesktopLyricsOverlay.topInOverlay(this.host) - this.offset;
        int nextY = this.layoutParams.y - target;
        // Example: y 100, top 40 and offset 10 give target 30 and nextY 70; without keepOffset, a
        // counter of 5 makes it 65.
        int unclamped = nextY - (this.keepOffset ? 0 : DesktopLyricsOverlay.counter);
        int clamped = DesktopLyricsOverlay.clampToScreen(unclamped, frameLayout.getResources().getDisplayMetrics().heightPixels);
        WindowManager.LayoutParams wm = this.layoutParams;
        // With keepOffset the amount lost to clamping is kept in counter; otherwise the counter is
        // spent and reset.
        DesktopLyricsOverlay.counter = this.keepOffset ? clamped - unclamped : 0;
        if (clamped != wm.y) {
            wm.y = clamped;
            DesktopLyricsOverlay.moveOverlay(frameLayout, wm);
        }
        // Returning true lets this frame draw.
        return true;
    }
}
