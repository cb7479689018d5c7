/*
 * Computes LoadMapWork on the Default dispatcher and returns its value to a Flutter method call as
 * a success reply.
 */
package app.brivilin.support

import app.brivilin.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import io.flutter.plugin.common.MethodChannel.Result as MethodResult

class LoadMapJob(private val callback: MethodResult, private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend operator fun invoke() {
        // There is no catch here, so a thrown error propagates out of invoke.
        val result = withContext(Dispatchers.Default) { LoadMapWork(activity)() }
        callback.success(result)
    }
}
