/*
 * Finds book files on device storage and then watches a few fixed folders for new ones. scanBooks
 * sets the shared listener and extension filter, runs a primary and a supplementary pass on the IO
 * dispatcher, merges their lists on the Default dispatcher, and hands the merged list to
 * startMonitoring. It reports progress at 0, 70, 90 and 100 of 100. scanDirectory and the
 * FileObserver callbacks apply the same size, extension and hidden-name rules. Observers live in a
 * concurrent map keyed by folder path, and stopMonitoring must run to release them.
 */
package app.brivilin.support

import android.content.Context
import android.os.FileObserver
import android.util.Log
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Book file scanner with recursive directory scanning and real-time monitoring
 */
class BookScanner(val context: Context) {
    
    companion object {
        @Volatile
        var instance: BookScanner? = null
        val lock = Any()
        
        // Supported book file extensions
        val supportedExtensions = setOf(
            "txt", "epub", "pdf", "mobi", "azw", "azw3", "ttf", "otf"
        )
        
        // MIME type mapping for supported formats
        val mimeTypes = mapOf(
            "text/plain" to "txt",
            "application/epub+zip" to "epub",
            "application/pdf" to "pdf",
            "application/x-mobipocket-ebook" to "mobi",
            "application/mobi" to "mobi",  // Alternative MOBI MIME type
            "application/x-mobi8-ebook" to "azw3",
            "application/vnd.ms-htmlhelp" to "chm",
            "application/x-font-ttf" to "ttf",
            "application/x-font-opentype" to "otf"
        )
        
        /**
         * Get MIME type for file extension (static helper method)
         */
        @JvmStatic
        fun getMimeType(extension: String): String {
            // Lowercases first, so "AZW3" maps to the mobi8 type. "ttf" and "otf" are in
            // supportedExtensions but reach the else branch and get application/octet-stream.
            return when (extension.lowercase()) {
                "pdf" -> "application/pdf"
                "epub" -> "application/epub+zip"
                "mobi" -> "application/x-mobipocket-ebook"
                "azw", "azw3" -> "application/x-mobi8-ebook"
                "txt" -> "text/plain"
                "chm" -> "application/vnd.ms-htmlhelp"
                else -> "application/octet-stream"
            }
        }
        
        /**
         * Helper method to validate book file
         */
        @JvmStatic
        fun isValidBookFile(path: String, size: Long): Boolean {
            // Anything under 1024 bytes is rejected before the path is looked at, so a 1023-byte
            // file is invalid whatever its name.
            if (size < 1024) return false
            
            // The File is built only to take the last path segment; nothing here reads the disk,
            // so the file need not exist.
            val file = File(path)
            val fileName = file.name.lowercase()
            
            // Discard files starting with "."
            if (fileName.startsWith(".")) return false
            
            // Discard files in hidden folders (folders starting with ".")
            if (path.contains("/.")) return false
            
            // The extension is not checked here, so a 2 KB file named notes.jpg outside hidden
            // folders still passes.
            return true
        }
    }
    
    // Also read as listener by BookAddedNotifier and cleared by MainActivity.onDestroy.
    @JvmField
    var listener: BookFoundCallback? = null
    /**
     * Receives (done, total) pairs from scanBooks, with total always 100.
     */
    var progressCallback: FunctionDispatcher? = null
    @Volatile
    @JvmField
    var extensions: Set<String> = supportedExtensions
    // Cleared by stopBookScan.
    @JvmField
    var scope: CoroutineScope? = null
    
    
    /**
     * Scans for books, merges the results and starts real-time monitoring
     */
    suspend fun scanBooks(
        customExtensions: Set<String>? = null,
        callback: BookFoundCallback? = null
    ): List<BookFile> {
        // Replaced on every call, so passing null also silences observers started by an earlier
        // scan, since they read this field.
        listener = callback
        // An empty custom set is kept as given, which makes every extension check fail.
        extensions = customExtensions ?: supportedExtensions
        
        // Initial progress
        progressCallback?.invoke(0, 100)
        
        // 1. Primary scan
        val mediaStoreBooks = withContext(Dispatchers.IO, TaskBi(this))
        // Reported only after the primary pass returns; an exception from that pass propagates out
        // of withContext and skips the later steps.
        progressCallback?.invoke(70, 100)
        
        // 2. Supplementary scan
        val supplementaryBooks = withContext(Dispatchers.IO, TaskBoolean(this))
        progressCallback?.invoke(90, 100)
        
        // 3. Merge and deduplicate
        val allBooks = withContext(Dispatchers.Default) { MergeBooksTask(mediaStoreBooks, supplementaryBooks, null).invoke(this, null) as List<BookFile> }
        
        // 4. Start real-time monitoring
        startMonitoring(allBooks)
        
        progressCallback?.invoke(100, 100)
        Log.d("BookScannerService", "Intelligent scan completed. Total unique books found: ${allBooks.size}")
        
        // This is the same list the observers captured for their book counts.
        return allBooks
    }
    
    /**
     * Recursive directory scanning; directories deeper than level 3 are skipped
     */
    fun scanDirectory(directory: File, results: ArrayList<BookFile>, depth: Int) {
        // A call with depth 4 returns at once, so a root passed at depth 0 is read together with
        // three nested levels below it.
        if (depth > 3) return
        
        try {
            // listFiles gives null for a non-directory or an I/O error, and the walk then ends
            // quietly for this folder.
            val files = directory.listFiles() ?: return
            
            // 1. Process files in current directory first
            for (file in files) {
                if (file.isFile) {
                    val extension = file.extension.lowercase()
                    // Uses the volatile extensions set, so the filter from the latest scanBooks
                    // call applies; the 1024-byte floor matches isValidBookFile.
                    if (extension in extensions && file.length() >= 1024) {
                        // Discard files starting with "." (hidden files)
                        if (!file.name.startsWith(".")) {
                            // A folder's own files are added before any of its subfolders are
                            // entered, so results list each folder's books ahead of deeper ones.
                            results.add(
                                BookFile(
                                    file.length(),
                                    file.lastModified(),
                                    file.absolutePath,
                                    file.name,
                                    getMimeType(extension)
                                )
                            )
                        }
                    }
                }
            }
            
            // 2. Then process subdirectories recursively
            for (file in files) {
                if (file.isDirectory) {
                    // Discard directories starting with "." (hidden directories like .thumbnails)
                    if (!file.name.startsWith(".")) {
                        // Each recursive call has its own try, so a failing subfolder is logged
                        // there and its siblings are still scanned.
                        scanDirectory(file, results, depth + 1)
                    }
                }
            }
            
        } catch (e: SecurityException) {
            Log.w("BookScannerService", "Permission denied for directory: ${directory.absolutePath}")
        } catch (e: Exception) {
            Log.e("BookScannerService", "Error scanning directory: ${directory.absolutePath}", e)
        }
    }

    private fun startMonitoring(books: List<BookFile>) {
        // Monitor the common book directories
        val directoriesToWatch = listOf(
            "/storage/emulated/0/Download",
            "/storage/emulated/0/Documents",
            "/storage/emulated/0/Books"
        )
        
        // Runs first so that repeated scans do not stack observers for the same folder; the map
        // entries are then rebuilt.
        stopMonitoring() // Clear existing observers
        
        for (dirPath in directoriesToWatch) {
            try {
                // The path handed to onEvent is relative to dirPath, which is why the callback
                // rebuilds the File from both.
                val observer = object : FileObserver(dirPath, FileObserver.CREATE or FileObserver.MOVED_TO or FileObserver.CLOSE_WRITE) {
                    override fun onEvent(event: Int, path: String?) {
                        // A new file can raise CREATE and later CLOSE_WRITE, so the same book may
                        // reach the listener more than once.
                        if (path != null && (event and (CREATE or MOVED_TO or CLOSE_WRITE)) != 0) {
                            // Check if it's a book file
                            val file = File(dirPath, path)
                            // On CREATE the file may still be under 1024 bytes and fail the size
                            // test; the later CLOSE_WRITE sees its final length.
                            if (file.exists() && file.isFile) {
                                val extension = file.extension.lowercase()
                                if (extension in extensions && file.length() >= 1024) {
                                    if (!file.name.startsWith(".") && !file.absolutePath.contains("/.")) {
                                        val bookFile = BookFile(
                                            file.length(),
                                            file.lastModified(),
                                            file.absolutePath,
                                            file.name,
                                            getMimeType(extension)
                                        )
                                        
                                        // Notify with statistics update
                                        val totalBooks = books.size
                                        // The count is the size of the list from the scan that
                                        // started monitoring, plus one. With 12 books, every
                                        // detection reports 13, however many were found since.
                                        listener?.invoke(bookFile, totalBooks + 1)
                                        Log.d("BookScannerService", "New book detected: ${file.name}")
                                    }
                                }
                            }
                        }
                    }
                }
                
                // The observer is added to the map only after startWatching succeeds; a folder
                // that throws is logged and the loop moves to the next path.
                observer.startWatching()
                observers[dirPath] = observer
                Log.d("BookScannerService", "Started monitoring: $dirPath")
                
            } catch (e: Exception) {
                Log.e("BookScannerService", "Failed to start monitoring $dirPath", e)
            }
        }
    }
    
    /**
     * Stop all directory monitoring
     */
    fun stopMonitoring() {
        // Stops every observer before clearing the map, so none keep delivering events after their
        // entry is gone.
        for (observer in observers.values) {
            observer.stopWatching()
        }
        observers.clear()
    }
    
    // Monitoring infrastructure (Concurrent-safe)
    private val observers = ConcurrentHashMap<String, FileObserver>()
}
