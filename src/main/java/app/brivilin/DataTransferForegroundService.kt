/*
 * Keeps a data transfer running as a foreground service and mirrors its progress in one
 * notification, driven by intents whose action selects start, update, complete or stop. START
 * enters the foreground and takes a partial wake lock and a high-performance Wi-Fi lock. UPDATE
 * redraws the notification, COMPLETE detaches it and posts a dismissible final state, and STOP
 * removes it. transferState remembers the last fields, so each intent only needs the extras that
 * changed. isForeground and completed tell the teardown paths whether to leave foreground and
 * whether onDestroy should cancel the notification.
 */
package app.brivilin

import compat.ForegroundServiceCompat

import notifications.NotificationHelper

import app.brivilin.support.NotificationState

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.util.Log

import kotlin.math.roundToInt

class DataTransferForegroundService : Service() {

    /**
     * Partial wake lock held from START until releaseLocks nulls it; it is not reference-counted,
     * so one release frees it.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Wi-Fi lock with the same lifetime and release rule as the wake lock.
     */
    private var wifiLock: WifiManager.WifiLock? = null

    /**
     * True only between entering the foreground in startTransfer and leaving it in the complete,
     * stop or timeout paths; updateTransfer refuses to redraw while it is false.
     */
    private var isForeground = false

    /**
     * When true at onDestroy, the notification stays posted. completeTransfer and the
     * rejected-update path set it; start, stop and timeout clear it.
     */
    private var completed = false

    /**
     * Last merged state; readTransferState uses it as the default for every absent extra, and
     * nothing here resets it to null.
     */
    private var transferState: NotificationState? = null

    private lateinit var notificationManager: NotificationManager

    override fun onCreate() {

        super.onCreate()

        notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE)
                    as NotificationManager

        // Notification channels exist only from API 26, so older devices skip channel setup and
        // buildNotification falls back to the plain builder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            return
        }

        NotificationHelper.prepare()

        val channel = NotificationHelper.newChannel()

        NotificationHelper.configureChannel(channel)

        NotificationHelper.registerChannel(channel)

        notificationManager.createNotificationChannel(channel)
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {

        // A null intent or null action falls through to the else branch.
        val action = intent?.action

        return when (action) {

            ACTION_START -> {

                startTransfer(
                    intent = intent,
                    startId = startId
                )

                // Every branch returns START_NOT_STICKY, so a killed process is not recreated and
                // a transfer resumes only when the caller sends START again.
                START_NOT_STICKY
            }

            ACTION_UPDATE -> {

                updateTransfer(
                    intent = intent,
                    startId = startId
                )

                START_NOT_STICKY
            }

            ACTION_COMPLETE -> {

                completeTransfer(
                    intent = intent,
                    startId = startId
                )

                START_NOT_STICKY
            }

            ACTION_STOP -> {

                stopTransfer(
                    startId = startId
                )

                START_NOT_STICKY
            }

            else -> {

                // stopSelf(startId) stops the service only if no newer start request has arrived
                // since this one.
                stopSelf(startId)

                START_NOT_STICKY
            }
        }
    }

    /**
     * Called by the system when the foreground service's permitted run time ends; it tears down
     * the same way as STOP.
     */
    override fun onTimeout(
        startId: Int,
        fgsType: Int
    ) {

        Log.w(
            TAG,
            "Data transfer foreground service timed out " +
                    "(startId=$startId, foregroundServiceType=$fgsType)"
        )

        // Cleared so onDestroy also cancels the notification instead of leaving a stale progress
        // entry.
        completed = false

        releaseLocks()

        if (isForeground) {

            stopForeground(STOP_FOREGROUND_REMOVE)

            isForeground = false
        }

        // Without a start id, this stops the service regardless of pending start requests.
        stopSelf()
    }

    override fun onBind(
        intent: Intent?
    ): IBinder? {

        // Start-only service; binding is refused.
        return null
    }

    override fun onDestroy() {

        // Repeats the lock release, which does nothing when a handler has already released and
        // nulled both locks.
        releaseLocks()

        // Only a COMPLETE (or a rejected update) leaves the final notification visible; every
        // other ending removes it.
        if (!completed) {

            notificationManager.cancel(
                NOTIFICATION_ID
            )
        }

        super.onDestroy()
    }

    private fun startTransfer(
        intent: Intent?,
        startId: Int
    ) {

        // Reset so a new START after an earlier COMPLETE does not keep the notification at destroy
        // time.
        completed = false

        // Merged with any previous state, so a repeated START keeps earlier values for extras it
        // omits.
        val state =
            readTransferState(
                intent = intent
            )

        transferState = state

        val notification =
            buildNotification(
                state = state,
                ongoing = true,
                successful = true
            )

        // Foreground is entered before taking locks, and lock failures are only logged, so they
        // never stop the service from becoming foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ForegroundServiceCompat.startForeground(
                service = this,
                notification = notification
            )

        } else {

            @Suppress("DEPRECATION")
            startForeground(
                NOTIFICATION_ID,
                notification
            )
        }

        isForeground = true

        // A repeated START while the lock is still held skips this; a null or unheld lock is
        // replaced with a fresh one.
        val currentWakeLock = wakeLock

        if (
            currentWakeLock == null ||
            !currentWakeLock.isHeld
        ) {

            try {

                val powerManager =
                    getSystemService(Context.POWER_SERVICE)
                            as PowerManager

                val lock =
                    powerManager.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK,
                        "$packageName:data_transfer"
                    )

                // Non-reference-counted, so the single release() in releaseLocks frees it however
                // many times acquire ran.
                lock.setReferenceCounted(
                    false
                )

                // No timeout: the lock stays held until releaseLocks runs from complete, stop,
                // timeout or onDestroy.
                lock.acquire()

                wakeLock = lock

            } catch (exception: RuntimeException) {

                // The transfer continues without the lock; wakeLock keeps its previous value.
                Log.e(
                    TAG,
                    "Failed to acquire data transfer wake lock",
                    exception
                )
            }
        }

        val currentWifiLock = wifiLock

        if (
            currentWifiLock == null ||
            !currentWifiLock.isHeld
        ) {

            try {

                val wifiManager =
                    applicationContext.getSystemService(
                        Context.WIFI_SERVICE
                    ) as WifiManager

                // High-performance mode is deprecated on newer APIs, hence the suppression.
                @Suppress("DEPRECATION")
                val lock =
                    wifiManager.createWifiLock(
                        WifiManager.WIFI_MODE_FULL_HIGH_PERF,
                        "$packageName:data_transfer"
                    )

                lock.setReferenceCounted(
                    false
                )

                lock.acquire()

                wifiLock = lock

            } catch (exception: RuntimeException) {

                // As with the wake lock, failure leaves the transfer running without a Wi-Fi lock.
                Log.e(
                    TAG,
                    "Failed to acquire data transfer Wi-Fi lock",
                    exception
                )
            }
        }
    }

    private fun updateTransfer(
        intent: Intent?,
        startId: Int
    ) {

        // An update arriving outside the foreground (before START or after COMPLETE/STOP) stops
        // the service. Setting completed keeps a final notification posted by COMPLETE from being
        // cancelled in onDestroy.
        if (!isForeground) {

            completed = true

            stopSelf(startId)

            return
        }

        val state =
            readTransferState(
                intent = intent
            )

        transferState = state

        // Posting under the same id replaces the foreground notification in place.
        notificationManager.notify(
            NOTIFICATION_ID,
            buildNotification(
                state = state,
                ongoing = true,
                successful = true
            )
        )
    }

    private fun completeTransfer(
        intent: Intent?,
        startId: Int
    ) {

        val state =
            readTransferState(
                intent = intent
            )

        transferState = state

        completed = true

        // A missing extra or null intent counts as success.
        val successful =
            intent?.getBooleanExtra(
                EXTRA_COMPLETE_SUCCESS,
                true
            ) ?: true

        if (isForeground) {

            // DETACH keeps the notification on screen after leaving the foreground, so the notify
            // below can replace it with a dismissible final version.
            stopForeground(
                STOP_FOREGROUND_DETACH
            )

            isForeground = false
        }

        // With ongoing false, the final notification auto-cancels on tap, alerts normally and has
        // no progress bar.
        notificationManager.notify(
            NOTIFICATION_ID,
            buildNotification(
                state = state,
                ongoing = false,
                successful = successful
            )
        )

        releaseLocks()

        // If a newer start request, such as a fresh START, arrived meanwhile, the service keeps
        // running.
        stopSelf(startId)
    }

    private fun stopTransfer(
        startId: Int
    ) {

        completed = false

        releaseLocks()

        if (isForeground) {

            // REMOVE drops the notification together with the foreground state.
            stopForeground(
                STOP_FOREGROUND_REMOVE
            )

            isForeground = false
        }

        stopSelf(startId)
    }

    /**
     * Each field comes from its extra when present and otherwise from the previous state. The
     * first call defaults to the app label as title, an empty body, 0/0 progress and indeterminate
     * true.
     */
    private fun readTransferState(
        intent: Intent?
    ): NotificationState {

        val existing =
            transferState

                ?: NotificationState(
                    applicationInfo
                        .loadLabel(packageManager)
                        .toString(),
                    "",
                    0L,
                    0L,
                    true
                )

        val title =
            when {

                intent?.hasExtra(EXTRA_TITLE) == true -> {

                    // A null or blank title keeps the previous title, whereas the body below can
                    // be cleared by sending an empty or null extra.
                    intent.getStringExtra(
                        EXTRA_TITLE
                    ).orEmpty().ifBlank {
                        existing.title
                    }
                }

                else -> existing.title
            }

        val body =
            when {

                intent?.hasExtra(EXTRA_BODY) == true -> {

                    intent.getStringExtra(
                        EXTRA_BODY
                    ).orEmpty()
                }

                else -> existing.body
            }

        val current =
            when {

                intent?.hasExtra(EXTRA_CURRENT) == true -> {

                    // Negative values are clamped, e.g. -5 becomes 0.
                    intent.getLongExtra(
                        EXTRA_CURRENT,
                        0L
                    ).coerceAtLeast(0L)
                }

                else -> existing.current
            }

        val max =
            when {

                intent?.hasExtra(EXTRA_MAX) == true -> {

                    // A negative total becomes 0, which buildNotification treats as unknown and
                    // shows as an indeterminate bar.
                    intent.getLongExtra(
                        EXTRA_MAX,
                        0L
                    ).takeIf {
                        it >= 0L
                    } ?: 0L
                }

                else -> existing.max
            }

        val indeterminate =
            when {

                intent?.hasExtra(
                    EXTRA_INDETERMINATE
                ) == true -> {

                    // An extra that is present but not a boolean reads as true.
                    intent.getBooleanExtra(
                        EXTRA_INDETERMINATE,
                        true
                    )
                }

                else -> existing.indeterminate
            }

        return NotificationState(
            title,
            body,
            current,
            max,
            indeterminate
        )
    }

    private fun buildNotification(
        state: NotificationState,
        ongoing: Boolean,
        successful: Boolean
    ): Notification {

        val builder =
            if (
                Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.O
            ) {

                NotificationHelper.builder(
                    context = this
                )

            } else {

                @Suppress("DEPRECATION")
                Notification.Builder(this)
            }

        // An ongoing transfer always gets the download icon; successful chooses between the done
        // and error icons only for the final notification.
        builder
            .setSmallIcon(
                when {

                    ongoing -> {

                        android.R.drawable
                            .stat_sys_download
                    }

                    successful -> {

                        android.R.drawable
                            .stat_sys_download_done
                    }

                    else -> {

                        android.R.drawable
                            .stat_notify_error
                    }
                }
            )

        val max =
            state.max

        builder
            .setContentTitle(
                state.title
            )

            .setContentText(
                state.body
            )

        // getLaunchIntentForPackage returns null when no launcher activity is registered; the
        // fallback then builds a MAIN/LAUNCHER intent limited to this package.
        val launchIntent =
            packageManager
                .getLaunchIntentForPackage(
                    packageName
                )

                ?: Intent(
                    Intent.ACTION_MAIN
                ).apply {

                    setPackage(
                        packageName
                    )

                    addCategory(
                        Intent.CATEGORY_LAUNCHER
                    )
                }

        // NEW_TASK is needed to start an activity from a service context; SINGLE_TOP and CLEAR_TOP
        // bring an existing instance forward instead of stacking a new one.
        launchIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
        )

        // Reusing NOTIFICATION_ID as the request code with FLAG_UPDATE_CURRENT refreshes a single
        // PendingIntent; IMMUTABLE is required from API 31.
        val contentIntent =
            PendingIntent.getActivity(
                this,
                NOTIFICATION_ID,
                launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or
                        PendingIntent.FLAG_IMMUTABLE
            )

        builder
            .setContentIntent(
                contentIntent
            )

            .setCategory(
                Notification.CATEGORY_PROGRESS
            )

            .setVisibility(
                Notification.VISIBILITY_PRIVATE
            )

            .setOnlyAlertOnce(
                ongoing
            )

            .setOngoing(
                ongoing
            )

            .setAutoCancel(
                !ongoing
            )

        // Only ongoing notifications get a progress bar.
        if (ongoing) {

            val progress =
                if (max <= 0L) {

                    // An unknown total gives 0/0, and the indeterminate flag below is forced true.
                    0 to 0

                } else {

                    // Current is clamped into the range, e.g. current 150 with max 100 shows 100.
                    val safeCurrent =
                        state.current.coerceIn(
                            0L,
                            max
                        )

                    // Example: max 4294967294 and current 2147483647 give a ratio of 0.5. Scaled
                    // to 1073741823.5, this rounds to 1073741824 against a max of Int.MAX_VALUE.
                    if (
                        max >
                        Int.MAX_VALUE.toLong()
                    ) {

                        // Scale large totals down into the Int range the progress bar accepts
                        val scaled =
                            safeCurrent.toDouble() /
                                    max.toDouble() *
                                    Int.MAX_VALUE

                        Int.MAX_VALUE to
                                scaled.roundToInt()

                    } else {

                        // Example: current 30 of max 100 gives max 100 and progress 30.
                        max.toInt() to
                                safeCurrent.toInt()
                    }
                }

            builder.setProgress(
                /* max = */
                progress.first,

                /* progress = */
                progress.second,

                /* indeterminate = */
                state.indeterminate ||
                        max <= 0L
            )
        }

        return builder.build()
    }

    /**
     * Each lock is released in its own try, so a failure on one still releases the other. The
     * finally blocks null both fields, making repeat calls no-ops and forcing the next START to
     * create new locks.
     */
    private fun releaseLocks() {

        try {

            wifiLock
                ?.takeIf {
                    it.isHeld
                }
                ?.release()

        } catch (
            exception: RuntimeException
        ) {

            Log.w(
                TAG,
                "Failed to release data " +
                        "transfer Wi-Fi lock",
                exception
            )

        } finally {

            wifiLock = null
        }

        try {

            wakeLock
                ?.takeIf {
                    it.isHeld
                }
                ?.release()

        } catch (
            exception: RuntimeException
        ) {

            Log.w(
                TAG,
                "Failed to release data " +
                        "transfer wake lock",
                exception
            )

        } finally {

            wakeLock = null
        }
    }

    companion object {

        private const val TAG =
            "DataTransferService"

        /**
         * Used both as the notification id and as the PendingIntent request code.
         */
        private const val NOTIFICATION_ID =
            52025

        /**
         * The four action strings dispatched by onStartCommand; any other action stops the
         * service.
         */
        private const val ACTION_START =
            "app.brivilin.data_transfer.START"

        private const val ACTION_UPDATE =
            "app.brivilin.data_transfer.UPDATE"

        private const val ACTION_COMPLETE =
            "app.brivilin.data_transfer.COMPLETE"

        private const val ACTION_STOP =
            "app.brivilin.data_transfer.STOP"

        /**
         * Extra keys read by readTransferState; an absent key keeps the previous value.
         */
        private const val EXTRA_TITLE =
            "title"

        private const val EXTRA_BODY =
            "body"

        private const val EXTRA_CURRENT =
            "current"

        private const val EXTRA_MAX =
            "max"

        private const val EXTRA_INDETERMINATE =
            "indeterminate"

        /**
         * Read only by completeTransfer, where its absence means success.
         */
        private const val EXTRA_COMPLETE_SUCCESS =
            "successful"
    }
}
