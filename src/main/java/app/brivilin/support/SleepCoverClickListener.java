/*
 * A view click listener whose action code picks the command string passed to
 * DesktopLyricsOverlay.sendAction.
 */
package app.brivilin.support;

import android.view.View;

/**
 * 点击时向悬浮窗发送动作：{@code action} 为 0 发 "unlock"，其余发 "toggle"。
 */
public final class SleepCoverClickListener implements View.OnClickListener {
    public final int action;

    public SleepCoverClickListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        // Any non-zero action, negative values included, sends toggle.
        switch (action) {
            case 0 -> DesktopLyricsOverlay.sendAction("unlock");
            default -> DesktopLyricsOverlay.sendAction("toggle");
        }
    }
}
