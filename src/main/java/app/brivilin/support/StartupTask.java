/*
 * A Runnable whose step number chooses a single call when it runs. Step 0 sets the overlay
 * visibility to false. Step 1 reads a static field of the scheduler receiver. Step 2 and every
 * other value each call a static method on a Tika class.
 */
package app.brivilin.support;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import org.apache.tika.parser.AbstractExternalProcessParser;
import org.apache.tika.utils.ProcessUtils;

/**
 * 按 {@code step} 分派的几个一次性任务。
 */
public final class StartupTask implements Runnable {
    public final int step;

    public StartupTask(int step) {
        this.step = step;
    }

    @Override
    public final void run() {
        switch (step) {
            case 0 -> DesktopLyricsOverlay.setOverlayVisible(false);
            case 1 -> {
                int value = AlarmManagerSchedulerBroadcastReceiver.a;
            }
            case 2 -> AbstractExternalProcessParser.a();
            // Any step other than 0, 1 or 2 lands here.
            default -> ProcessUtils.a();
        }
    }
}
