/*
 * Drives the data-transfer background job over the method channel. It checks the notification
 * posted for it and the state of the wake lock and Wi-Fi locks, all read through Robolectric
 * shadows. `shown` packs that state into one comparable string. The second test installs a
 * ContextImpl shadow that refuses foreground-service starts and checks the channel error this
 * produces.
 */
package app.brivilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowPowerManager;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class DataTransferTest {
    private static final String CH = "app.brivilin.channel";

    /** title, text, progress/max (or "-"), ongoing, icon, wake lock, Wi-Fi locks; null when not posted. */
    private static String shown(Host app) {
        // Only the notification posted under id 52025 is read.
        Notification n = shadowOf(app.activity.getSystemService(NotificationManager.class)).getNotification(52025);
        WifiManager wifi = app.activity.getApplicationContext().getSystemService(WifiManager.class);
        // The latest wake lock is dereferenced directly, so one must already have been created
        // when this runs. The Wi-Fi part is the number of active locks.
        String locks = ShadowPowerManager.getLatestWakeLock().isHeld() + " " + shadowOf(wifi).getActiveLockCount();
        if (n == null) return "none " + locks;
        // Progress appears only while the max extra is present. A completed notification has none
        // and shows "-".
        String progress = n.extras.containsKey(Notification.EXTRA_PROGRESS_MAX)
                ? n.extras.getInt(Notification.EXTRA_PROGRESS) + "/" + n.extras.getInt(Notification.EXTRA_PROGRESS_MAX) : "-";
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                + "|" + progress + "|" + ((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                + "|" + app.activity.getResources().getResourceEntryName(n.getSmallIcon().getResId()) + " " + locks;
    }

    @Test
    public void startUpdateCompleteAndStopDriveTheNotificationAndLocks() {
        Host app = TestApp.start();
        // A negative current clamps to 0; the service takes both locks and goes to the foreground.
        assertEquals("success null", app.call(CH, "startDataTransferBackground",
                TestApp.map("title", "Backup", "body", "Preparing", "current", -5, "max", 100, "indeterminate", false)).toString());
        // The -5 becomes 0 of 100. The notification is ongoing, the wake lock is held and one
        // Wi-Fi lock is active.
        assertEquals("Backup|Preparing|0/100|true|stat_sys_download true 1", shown(app));
        // A blank title falls back to the app label; a max over the Int range is scaled into it.
        app.call(CH, "updateDataTransferBackground",
                TestApp.map("title", " ", "body", "Copying", "current", 5_000_000_000L, "max", 10_000_000_000L, "indeterminate", false));
        // Worked: 5_000_000_000 of 10_000_000_000 keeps its one-half ratio as 1073741824 of
        // 2147483647 (Integer.MAX_VALUE).
        assertEquals("Brivilin|Copying|1073741824/2147483647|true|stat_sys_download true 1", shown(app));
        // Completion keeps the final notification (no progress, dismissable) and frees the locks.
        app.call(CH, "completeDataTransferBackground", TestApp.map("title", "Backup done", "body", "12 files"));
        assertEquals("Backup done|12 files|-|false|stat_sys_download_done false 0", shown(app));
        // Start sends only a title here. The failed completion that follows has no body, so its
        // text is empty and it gets the error icon.
        app.call(CH, "startDataTransferBackground", TestApp.map("title", "Restore"));
        app.call(CH, "completeDataTransferBackground", TestApp.map("title", "Restore failed", "successful", false));
        assertEquals("Restore failed||-|false|stat_notify_error false 0", shown(app));
        // Stop removes the notification.
        app.call(CH, "startDataTransferBackground", TestApp.map("title", "Sync"));
        // Stop answers success with null. The locks read afterwards are released and zero.
        assertEquals("success null", app.call(CH, "stopDataTransferBackground", null).toString());
        assertEquals("none false 0", shown(app));
    }

    /** The platform refuses foreground-service starts from the background (API 31+). */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class RefusingContext extends ShadowContextImpl {
        @Implementation
        @Override
        protected ComponentName startForegroundService(Intent service) {
            throw new ForegroundServiceStartNotAllowedException("startForegroundService() not allowed");
        }
    }

    @Test
    @Config(shadows = RefusingContext.class)
    public void aRefusedStartAnswersBackgroundStartNotAllowed() {
        Host app = TestApp.start();
        // The exception's message is passed through, with code BACKGROUND_START_NOT_ALLOWED.
        assertEquals("error BACKGROUND_START_NOT_ALLOWED startForegroundService() not allowed",
                app.call(CH, "startDataTransferBackground", TestApp.map("title", "Backup")).toString());
        // After the refusal no service is recorded as started.
        assertNull(shadowOf(app.activity.getApplication()).getNextStartedService());
    }
}
