/*
 * Watches one directory for files created, deleted or moved in and out, and reports each new book
 * file to the scanner's listener. Removals are only logged. A new entry must pass existence,
 * extension and BookScanner.isValidBookFile checks; it is then wrapped in a BookFile and handed to
 * BookAddedNotifier on the main dispatcher.
 */
package app.brivilin.support;

import android.os.FileObserver;
import android.util.Log;

import java.io.File;
import java.util.Locale;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.io.FilesKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class BookDirObserver extends FileObserver {
   public final BookScanner scanner;
   public final String directory;

   public BookDirObserver(String directory, BookScanner scanner) {
      super(directory, MOVED_FROM | MOVED_TO | CREATE | DELETE);
      this.directory = directory;
      this.scanner = scanner;
   }

   @Override
   public final void onEvent(int event, String path) {
      // A null name gives no file to resolve, so the event is ignored.
      if (path == null) return;

      String fullPath = this.directory + "/" + path;

      // Masking with ALL_EVENTS drops flag bits such as the directory bit, so
      // flagged events still hit these cases.
      switch (event & ALL_EVENTS) {
         case MOVED_FROM:
         case DELETE:
            Log.d("BookScannerService", "File removed: " + fullPath);
            break;
         case MOVED_TO:
         case CREATE:
            File file = new File(fullPath);
            // By the time the event is handled the entry may already be gone or be a subdirectory,
            // so both are rejected.
            if (!file.exists() || !file.isFile()) return;

            // Locale.ROOT keeps the lowercasing independent of the device locale, so BOOK.EPUB
            // yields epub.
            String ext = FilesKt.getExtension(file).toLowerCase(Locale.ROOT);
            if (!this.scanner.extensions.contains(ext)) return;
            if (!BookScanner.isValidBookFile(fullPath, file.length())) return;

            String name = file.getName();
            long length = file.length();
            long lastModified = file.lastModified();
            String mimeType = BookScanner.getMimeType(ext);
            BookFile book = new BookFile(length, lastModified, fullPath, name, mimeType);
            // onEvent runs off the main thread, so the listener call moves to the main dispatcher
            // through a fresh scope made for each event.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BookAddedNotifier(scanner, book, null));
            Log.d("BookScannerService", "New book detected: " + fullPath);
            break;
      }
   }
}
