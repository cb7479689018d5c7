/*
 * Runs BackupListCoroutine for the acknowledged open-with items on the IO dispatcher and reports
 * its Boolean outcome to a Flutter method call. Both a false result and a thrown error are
 * reported as OPEN_WITH_ACK_FAILED.
 */
package app.brivilin.support

import android.util.Log
import app.brivilin.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import io.flutter.plugin.common.MethodChannel.Result as MethodResult

class AckOpenWithJob(
    private val callback: MethodResult,
    private val activity: MainActivity,
    private val items: List<*>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend operator fun invoke() {
        try {
            // A result that is not a Boolean throws ClassCastException, which the catch below
            // turns into an error reply.
            val result = withContext(Dispatchers.IO) { BackupListCoroutine(activity, items, null).invokeSuspend(Unit) as Boolean }
            if (result) callback.success(null)
            else callback.error("OPEN_WITH_ACK_FAILED", "Unable to persist open-with acknowledgement", null)
        } catch (e: Throwable) {
            Log.e("MainActivity", "Unable to acknowledge open-with items", e)
            callback.error("OPEN_WITH_ACK_FAILED", e.message, null)
        }
    }
}
