/*
 * Reads the overlay's shared layout params and flags from DesktopLyricsOverlay on each layout
 * pass. When they allow it, the listener shifts y by the height change and hands the params back
 * through moveOverlay.
 */
package app.brivilin.support;

import android.view.View;
import android.view.WindowManager;
import kotlin.jvm.internal.Intrinsics;

/**
 * 子视图高度变化时，按高度差上移或下移悬浮窗的 y，并夹紧在屏幕内。
 * 仅在悬浮窗可见、无需重新布局、非 "cinema" 样式且未贴边时生效；首次布局（旧高度为 0）不动。
 */
public final class WindowLayoutListener implements View.OnLayoutChangeListener {
    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Example: a height change from 100 to 140 gives dh = 40, so y = 500 becomes 460 before
        // clamping.
        int dh = (bottom - top) - (oldBottom - oldTop);
        WindowManager.LayoutParams p = DesktopLyricsOverlay.overlayParams;

        if ((p != null) && (oldBottom != oldTop) && (dh != 0) && DesktopLyricsOverlay.overlayVisible
                && !DesktopLyricsOverlay.needsRelayout && !Intrinsics.areEqual(DesktopLyricsOverlay.cachedStyle, "cinema")
                && DesktopLyricsOverlay.dockSide == 0) {
            // The clamp uses the current display height in pixels, read on each change.
            p.y = DesktopLyricsOverlay.clampToScreen(p.y - dh, view.getResources().getDisplayMetrics().heightPixels);
            // The updated params object is the shared one, so the overlay's stored position
            // changes along with the window.
            DesktopLyricsOverlay.moveOverlay(view, p);
        }
    }
}
