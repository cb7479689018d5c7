/*
 * Scans three fixed folders of the primary external storage one after another and concatenates
 * their results in that order. A book found in two folders, or also found by MediaStore, is not
 * merged here.
 */
package app.brivilin.support

import kotlinx.coroutines.CoroutineScope

/**
 * Supplementary scan: the common book directories, each scanned by [ScanDirectoryTask], for files
 * that MediaStore has not indexed.
 */
class TaskBoolean(private val scanner: BookScanner) : suspend (CoroutineScope) -> List<BookFile> {
    override suspend fun invoke(scope: CoroutineScope): List<BookFile> {
        val books = ArrayList<BookFile>()
        // The same directories that startMonitoring watches.
        for (dirPath in listOf(
            "/storage/emulated/0/Download",
            "/storage/emulated/0/Documents",
            "/storage/emulated/0/Books"
        )) {
            // The task's result is untyped, so it is cast to a list of BookFile.
            @Suppress("UNCHECKED_CAST")
            books.addAll(ScanDirectoryTask(dirPath, scanner, null).invoke(scope, null) as List<BookFile>)
        }
        return books
    }
}
