package app.brivilin.support;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;

/** 單個目錄的掃描 */
public final class ScanDirectoryTask extends k4.f_2 implements q4.p {
   /**
    * Scans one directory and returns the books found there.
    */
   public final String dirPath;
   public final BookScanner scanner;

   public ScanDirectoryTask(String dirPath, BookScanner scanner, i4.c_2 completion) {
      super(completion);
      this.dirPath = dirPath;
      this.scanner = scanner;
   }

   @Override
   public final Object h(Object scope, Object completion) {
      return ((ScanDirectoryTask)this.j((i4.c_2) completion, scope)).k(kotlin.Unit.INSTANCE);
   }

   @Override
   public final i4.c_2 j(i4.c_2 completion, Object value) {
      return (new ScanDirectoryTask(this.dirPath, this.scanner, completion));
   }

   @Override
   public final Object k(Object result) {
      e4.r_2 empty = e4.r_2.a;
      String path = this.dirPath;
      Y4.h_2.V(result);

      // Any exception is logged and turned into an empty result, so a failing directory never
      // throws out of this task.
      try {
         File dir = new File(path);
         if (dir.exists() && dir.canRead()) {
            ArrayList books = new ArrayList<>();
            BookScanner scanner = this.scanner;
            BookScanner.Companion companion = BookScanner.Companion;
            // scanDirectory fills books in place, and the last argument starts at 0.
            scanner.scanDirectory(dir, books, 0);
            return books;
         }
         // A missing or unreadable directory also gives the empty result.
         return empty;
      } catch (Exception e) {
         Log.w("BookScannerService", "Failed to scan directory " + path, e);
         return empty;
      }
   }
}
