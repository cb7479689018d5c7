/*
 * Saves a video file under a name and folder through SaveVideoWork on the IO dispatcher and
 * answers a Flutter method call with the resulting Uri as a string.
 */
package app.brivilin.support

import android.net.Uri
import android.util.Log
import app.brivilin.MainActivity
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import io.flutter.plugin.common.MethodChannel.Result as MethodResult

class SaveVideoJob(private val callback: MethodResult, private val activity: MainActivity, private val file: File, private val name: String, private val folder: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend operator fun invoke() {
        try {
            val uri: Uri = withContext(Dispatchers.IO) { SaveVideoWork(activity, file, name, folder)() }
            // Success sends the Uri as a string, not the Uri object.
            callback.success(uri.toString())
        } catch (e: SecurityException) {
            Log.e("MainActivity", "Video gallery permission denied", e)
            callback.error("PERMISSION_DENIED", e.message, null)
        } catch (e: Exception) {
            Log.e("MainActivity", "Failed to save video to gallery", e)
            callback.error("SAVE_FAILED", e.message, null)
        }
    }
}
