/*
 * Runs the activity's book scanner over optional candidates, streams the found books to Flutter
 * under onBooksFound, then replies with their count.
 */
package app.brivilin.support

import android.util.Log
import app.brivilin.MainActivity
import io.flutter.plugin.common.MethodChannel.Result as MethodResult
import kotlinx.coroutines.CoroutineScope

class ScanBooksJob(
    private val activity: MainActivity,
    private val candidates: Set<String>?,
    private val callback: MethodResult,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend operator fun invoke() {
        try {
            // A null helper throws NullPointerException here, which the catch turns into
            // SCAN_FAILED.
            val scanner = activity.singletonHelper!!
            // This is set before scanBooks so that the scan can report progress through it.
            scanner.progressCallback = FunctionDispatcher(activity, 1)
            val found = scanner.scanBooks(candidates, BookFoundCallback(activity, 0))
            activity.streamChunksToChannel("onBooksFound", found, activity.retryDelayMs)
            val result = found.size
            callback.success(result)
            Log.d("MainActivity", "Smart book scan completed: ${found.size} books found")
        } catch (e: Exception) {
            Log.e("MainActivity", "Smart book scan failed", e)
            callback.error("SCAN_FAILED", e.message, null)
        }
    }
}
