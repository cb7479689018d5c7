/*
 * Coroutine body that merges the MediaStore book list with a supplementary scan into one list with
 * one entry per path. It logs how many books each source contributed and returns the result sorted
 * with KeyComparator(2).
 */
package app.brivilin.support;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** MediaStore 結果與補充掃描結果合併 */
public final class MergeBooksTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final List mediaStoreBooks;
   public final List supplementaryBooks;

   public MergeBooksTask(List mediaStoreBooks, List supplementaryBooks, Continuation completion) {
      super(2, completion);
      this.mediaStoreBooks = mediaStoreBooks;
      this.supplementaryBooks = supplementaryBooks;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((MergeBooksTask)this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return (new MergeBooksTask(this.mediaStoreBooks, this.supplementaryBooks, completion));
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      // Keys are paths and the map keeps insertion order; it is presized to the combined input
      // count.
      LinkedHashMap books = new LinkedHashMap<>(this.mediaStoreBooks.size() + this.supplementaryBooks.size());

      for (BookFile book : (List<BookFile>) this.mediaStoreBooks) {
         // Within the MediaStore list a repeated path keeps its first position, but the later
         // BookFile replaces the value.
         books.put(book.path, book);
      }

      Log.d("BookScannerService", "MediaStore found " + this.mediaStoreBooks.size() + " books, after dedup: " + books.size());
      int mediaStoreUnique = books.size();

      int supplementarySize = this.supplementaryBooks.size();

      for (BookFile book : (List<BookFile>) this.supplementaryBooks) {
         // putIfAbsent gives MediaStore entries priority. For example, 5 MediaStore rows with one
         // path repeated leave 4, and 3 supplementary books of which 2 are new raise the total to
         // 6 and log added 2.
         books.putIfAbsent(book.path, book);
      }

      Log.d("BookScannerService", "Supplementary scan found " + supplementarySize + " books, added " + (books.size() - mediaStoreUnique) + " new books");

      return CollectionsKt.sortedWith(books.values(), new KeyComparator(2));
   }
}
