/*
 * A view click listener that passes its stored path to DesktopLyricsOverlay.handleAction. Every
 * action value leads to that same call.
 */
package app.brivilin.support;

import android.view.View;

/**
 * 点击时把 {@code path} 交给悬浮窗处理。
 */
public final class PathClickListener implements View.OnClickListener {
    public final int action;
    public final String path;

    public PathClickListener(String path, int action) {
        this.action = action;
        this.path = path;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0 -> DesktopLyricsOverlay.handleAction(path);
            default -> DesktopLyricsOverlay.handleAction(path);
        }
    }
}
