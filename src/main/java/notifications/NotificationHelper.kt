/*
 * Keeps one piece of shared state: the id of the channel last passed to registerChannel. The
 * expected order of calls is prepare, newChannel, configureChannel, registerChannel, then builder.
 * registerChannel only records the id; it does not hand the channel to NotificationManager.
 */
package notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

/**
 * The data-transfer notification channel (API 26+): made, configured and registered by the
 * service's onCreate; builder() builds notifications on the registered channel.
 */
object NotificationHelper {

    private const val CHANNEL_ID = "data_transfer"

    /** The id of the channel last registered; builder() falls back to the default id. */
    private var registeredChannelId: String? = null

    /** Forgets an earlier registration; the channel is registered again before use. */
    fun prepare() {
        registeredChannelId = null
    }

    fun newChannel(): NotificationChannel =
        NotificationChannel(CHANNEL_ID, "Data transfer", NotificationManager.IMPORTANCE_LOW)

    /** Progress notifications stay quiet: no badge, sound or vibration. */
    fun configureChannel(channel: NotificationChannel) {
        channel.description = "Progress of backups and file transfers"
        channel.setShowBadge(false)
        // Passing a null sound with null audio attributes turns sound off for the channel.
        channel.setSound(null, null)
        channel.enableVibration(false)
    }

    fun registerChannel(channel: NotificationChannel) {
        registeredChannelId = channel.id
    }

    /**
     * Before any registerChannel call, or after prepare, the fallback is CHANNEL_ID, so
     * notifications still name the same channel.
     */
    fun builder(context: Context): Notification.Builder =
        Notification.Builder(context, registeredChannelId ?: CHANNEL_ID)
}
