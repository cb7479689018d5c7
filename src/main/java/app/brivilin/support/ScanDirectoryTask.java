/*
 * Coroutine body that scans one directory path through BookScanner.scanDirectory and returns the
 * books it collected. It returns an empty list when the directory is missing or unreadable, or
 * when the scan throws.
 */
package app.brivilin.support;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** 單個目錄的掃描 */
public final class ScanDirectoryTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final String dirPath;
   public final BookScanner scanner;

   public ScanDirectoryTask(String dirPath, BookScanner scanner, Continuation completion) {
      super(2, completion);
      this.dirPath = dirPath;
      this.scanner = scanner;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ScanDirectoryTask)this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return (new ScanDirectoryTask(this.dirPath, this.scanner, completion));
   }

   @Override
   public final Object invokeSuspend(Object result) {
      EmptyList empty = EmptyList.INSTANCE;
      String path = this.dirPath;
      // This check sits outside the try block, so a failed resume result propagates instead of
      // being turned into an empty list.
      ResultKt.throwOnFailure(result);

      try {
         File dir = new File(path);
         if (dir.exists() && dir.canRead()) {
            ArrayList books = new ArrayList<>();
            BookScanner scanner = this.scanner;
            BookScanner.Companion companion = BookScanner.Companion;
            // The scan fills the list in place, starting from 0 as its last argument; on an
            // exception the books gathered so far are discarded.
            scanner.scanDirectory(dir, books, 0);
            return books;
         }
         return empty;
      } catch (Exception e) {
         Log.w("BookScannerService", "Failed to scan directory " + path, e);
         return empty;
      }
   }
}
