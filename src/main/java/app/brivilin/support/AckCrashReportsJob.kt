/*
 * Deletes acknowledged crash report files on the IO dispatcher and answers a Flutter method call
 * with null on success or a CRASH_LOG_ACK_FAILED error.
 */
package app.brivilin.support

import android.util.Log
import app.brivilin.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import io.flutter.plugin.common.MethodChannel.Result as MethodResult

class AckCrashReportsJob(
    private val callback: MethodResult,
    private val activity: MainActivity,
    private val items: List<*>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend operator fun invoke() {
        try {
            withContext(Dispatchers.IO) { DeleteCrashReportsJob(activity, items)() }
            callback.success(null)
        } catch (e: Throwable) {
            Log.e("MainActivity", "Unable to acknowledge Android crash reports", e)
            callback.error("CRASH_LOG_ACK_FAILED", e.message, null)
        }
    }
}
