/*
 * Copies content the app was handed as uris into files under one directory, so later steps can
 * work with plain paths.
 */
package app.brivilin.support

import android.net.Uri
import app.brivilin.OpenWithActivity
import java.io.File

/** Copies each shared uri into the batch directory tempFile and returns the copies' paths. */
class ResolveOpenWithItemsJob(
    private val items: List<*>,
    private val activity: OpenWithActivity,
    private val tempFile: File,
) {
    operator fun invoke(): List<String> =
        // A URI that cannot be opened or copied is dropped. paths can therefore be
        // shorter than uris, or empty, and it keeps the order of the surviving
        // URIs.
        items.filterIsInstance<Uri>().mapNotNull { uri ->
            try {
                // The activity picks the file name and makes it unique within the directory, so
                // two shares with the same name do not overwrite each other.
                val target = activity.uniqueFile(tempFile, activity.resolveFileName(uri))
                // A null stream skips the block and yields null, which mapNotNull drops. use
                // closes both streams even when copying fails.
                activity.contentResolver.openInputStream(uri)?.use { input ->
                    target.outputStream().use { output -> input.copyTo(output) }
                    // The copy's absolute path is the value that is kept.
                    target.absolutePath
                }
            } catch (error: Exception) {
                null
            }
        }
}
