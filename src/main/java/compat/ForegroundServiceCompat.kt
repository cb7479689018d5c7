/*
 * Calls Service.startForeground with a fixed notification id and the data-sync foreground service
 * type. This is the three-argument form of the call, which exists from API 29.
 */
package compat

import android.app.Notification
import android.app.Service
import android.content.pm.ServiceInfo

/**
 * Puts the data-transfer service in the foreground (API 29+) with the data-sync service type the
 * manifest declares for it.
 */
object ForegroundServiceCompat {

    /** The data-transfer notification's id (DataTransferForegroundService.NOTIFICATION_ID). */
    private const val NOTIFICATION_ID = 52025

    fun startForeground(service: Service, notification: Notification) {
        service.startForeground(
            NOTIFICATION_ID,
            notification,
            ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
        )
    }
}
