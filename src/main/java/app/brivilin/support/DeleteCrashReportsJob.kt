/*
 * Deletes named crash report files from the crash reporter's store directory while holding the
 * store's lock.
 */
package app.brivilin.support

import app.brivilin.MainActivity
import app.brivilin.BrivilinApplication
import java.io.File

class DeleteCrashReportsJob(private val activity: MainActivity, private val items: List<*>) {
    operator fun invoke() {
        val androidCrashReporter = (activity.application as BrivilinApplication).androidCrashReporter
        val store = androidCrashReporter.store
        synchronized(store) {
            // Non-String entries are skipped.
            items.asSequence().filterIsInstance<String>()
                .forEach { name ->
                    val target = File(store.directory, name)
                    // only delete plain files located directly in the store directory
                    if (target.parentFile == store.directory && target.isFile) {
                        target.delete()
                    }
                }
        }
    }
}
