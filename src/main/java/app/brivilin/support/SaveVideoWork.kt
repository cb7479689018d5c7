/*
 * Publishes a local video file to the shared media collection through the content resolver and
 * returns the new item's uri. It throws IOException when MediaStore gives back no item or no
 * output stream.
 */
package app.brivilin.support

import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.brivilin.MainActivity
import java.io.File
import java.io.IOException

/**
 * Copies a video file into MediaStore's video collection under [name] with [mimeType] and returns
 * the new item's uri. From API 29 the item goes to Movies/ and stays pending until the copy is
 * done; a failed copy removes the item again.
 */
class SaveVideoWork(private val activity: MainActivity, private val file: File, private val name: String, private val mimeType: String) {
    operator fun invoke(): Uri {
        val resolver = activity.contentResolver
        val collection = if (Build.VERSION.SDK_INT >= 29) {
            // VOLUME_EXTERNAL_PRIMARY exists only from API 29; older systems use the fixed
            // external uri.
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, name)
            put(MediaStore.Video.Media.MIME_TYPE, mimeType)
            if (Build.VERSION.SDK_INT >= 29) {
                // RELATIVE_PATH and IS_PENDING exist only from API 29.
                put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
                // While IS_PENDING is 1, other apps do not see the half-written item.
                put(MediaStore.Video.Media.IS_PENDING, 1)
            }
        }
        // A null insert means no item exists yet, so there is nothing to delete.
        val uri = resolver.insert(collection, values) ?: throw IOException("Unable to create MediaStore video entry")
        try {
            val output = resolver.openOutputStream(uri) ?: throw IOException("Unable to open MediaStore video entry")
            // Both streams are closed even when the copy throws.
            output.use { out -> file.inputStream().use { it.copyTo(out) } }
            if (Build.VERSION.SDK_INT >= 29) {
                val done = ContentValues().apply { put(MediaStore.Video.Media.IS_PENDING, 0) }
                // Clearing IS_PENDING makes the finished item visible in the collection.
                resolver.update(uri, done, null, null)
            }
        } catch (e: Exception) {
            // The partly written item is removed, then the original error is rethrown to the
            // caller.
            resolver.delete(uri, null, null)
            throw e
        }
        return uri
    }
}
