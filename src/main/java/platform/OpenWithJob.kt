/*
 * Runs the import task on the IO dispatcher to record the event and collect item ids. It then
 * sends the paths, the event id and the ids to Dart over the activity's method channel, and
 * finally clears the intent's open-with extras. If the import fails, the failure is logged and
 * treated as no ids, so Dart still receives the files.
 */
package platform

import android.content.Intent
import android.util.Log
import app.brivilin.MainActivity
import app.brivilin.support.ImportBooksTask
import app.brivilin.support.OpenWithLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Hands one open-with event to Dart ("onOpenWithFiles" on the main channel: files, eventId and,
 * when there is one per file, itemIds). The event is recorded in the open-with store first unless
 * OpenWithActivity already did; the intent's open-with extras are cleared afterwards.
 */
class OpenWithJob(
    private val activity: MainActivity,
    private val intent: Intent,
    private val eventId: String,
    private val paths: List<String>,
    private val itemIds: ArrayList<String>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val ids = try {
            // invokeSuspend is called directly with Unit, and its result is cast to a list. A
            // failed cast is an Exception too, so it ends in the catch below.
            withContext(Dispatchers.IO) { ImportBooksTask(activity, eventId, paths, itemIds, null).invokeSuspend(Unit) as List<*> }
        } catch (e: Exception) {
            Log.e("MainActivity", "Unable to persist open-with event: $eventId", e)
            emptyList<Any?>()
        }
        val args = HashMap<String, Any?>()
        args["files"] = paths
        args["eventId"] = eventId
        // itemIds is sent only when there is one id per path, for example 3 paths and 3 ids. The
        // empty list left by a failure leaves it out.
        if (ids.size == paths.size) args["itemIds"] = ids
        // With a null channel the call is skipped, but the extras are still cleared on the next
        // line.
        activity.methodChannel?.invokeMethod("onOpenWithFiles", args, OpenWithLogger())
        activity.clearOpenWithExtras(intent)
    }
}
