/*
 * Resolves the shared open-with items off the main thread, then either hands them with the title
 * to OpenWithActivity.scope or, when nothing resolved, brings MainActivity forward and finishes
 * the open-with flow.
 */
package app.brivilin.support

import android.content.Intent
import android.util.Log
import app.brivilin.MainActivity
import app.brivilin.OpenWithActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ForwardOpenWithJob(
    private val activity: OpenWithActivity,
    private val title: String,
    private val items: List<*>,
    private val tempFile: File,
) {
    suspend operator fun invoke() {
        val resolved = withContext(Dispatchers.IO) { ResolveOpenWithItemsJob(items, activity, tempFile)() }
        if (resolved.isEmpty()) {
            val mainIntent = Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
                setClass(activity, MainActivity::class.java)
                // These flags bring an existing MainActivity instance forward instead of creating
                // another, without animation.
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or
                        Intent.FLAG_ACTIVITY_NO_ANIMATION)
            }
            try {
                activity.startActivity(mainIntent)
            } catch (e: Exception) {
                Log.e("OpenWithActivity", "Failed to forward open-with intent to MainActivity", e)
            }
            // Runs whether or not startActivity threw, since that exception is only logged.
            activity.finishOpenWith()
        } else {
            OpenWithActivity.scope(activity, resolved, title)
        }
    }
}
