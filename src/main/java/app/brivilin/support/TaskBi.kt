/*
 * Queries MediaStore's external files table for rows whose path ends in one of the scanner's
 * extensions and whose size is at least 1024 bytes. It then checks each row again in code and
 * turns it into a BookFile. The scope argument is not used. If the query or the cursor fails, the
 * failure is logged and the books gathered up to that point are returned, possibly none.
 */
package app.brivilin.support

import android.provider.MediaStore
import android.util.Log
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Primary scan: asks MediaStore's files table for the scanner's extensions and keeps the rows
 * that pass [BookScanner.isValidBookFile].
 */
class TaskBi(private val scanner: BookScanner) : suspend (CoroutineScope) -> List<BookFile> {
    override suspend fun invoke(scope: CoroutineScope): List<BookFile> {
        val extensions = scanner.extensions
        val books = ArrayList<BookFile>()
        // With no extensions the selection would be "() AND ..." and could match nothing, so an
        // empty list is returned without querying.
        if (extensions.isEmpty()) return books
        val projection = arrayOf(
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED
        )
        // There is one LIKE placeholder per extension, ORed inside parentheses so that the size
        // test applies to all of them. For [epub, pdf] the selection is (_data LIKE ? OR _data
        // LIKE ?) AND _size >= 1024.
        val selection = extensions.joinToString(" OR ", "(", ")") { "${MediaStore.Files.FileColumns.DATA} LIKE ?" } +
            " AND ${MediaStore.Files.FileColumns.SIZE} >= 1024"
        // Each argument is a dot plus the extension after a wildcard, so "epub" becomes "%.epub".
        val args = extensions.map { "%.$it" }.toTypedArray()
        try {
            scanner.context.contentResolver.query(
                MediaStore.Files.getContentUri("external"), projection, selection, args, null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Rows without a path are skipped. Column indexes follow the projection order:
                    // 0 path, 1 name, 2 size, 3 date.
                    val path = cursor.getString(0) ?: continue
                    val size = cursor.getLong(2)
                    val extension = File(path).extension.lowercase()
                    // LIKE ignores case and a provider may ignore the selection, so each row is
                    // checked again with the same rules as the directory scan.
                    if (extension !in extensions || !BookScanner.isValidBookFile(path, size)) continue
                    books.add(
                        BookFile(
                            size,
                            // DATE_MODIFIED is in seconds.
                            cursor.getLong(3) * 1000,
                            path,
                            cursor.getString(1) ?: File(path).name,
                            BookScanner.getMimeType(extension)
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // Without storage permission MediaStore refuses the query; the supplementary scan
            // still runs.
            Log.w("BookScannerService", "MediaStore scan failed", e)
        }
        return books
    }
}
