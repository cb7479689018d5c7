/*
 * Coroutine body that converts one newly found BookFile with BookStoreProvider.toBook and hands it
 * to the scanner's listener. The scanner and book are captured at construction, create copies them
 * into each fresh instance, and invokeSuspend does the work.
 */
package app.brivilin.support;

import app.brivilin.store.BookStoreProvider;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class BookAddedNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
   public final BookScanner scanner;
   public final BookFile book;

   public BookAddedNotifier(BookScanner scanner, BookFile book, Continuation completion) {
      super(2, completion);
      this.scanner = scanner;
      this.book = book;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      BookAddedNotifier task = (BookAddedNotifier)this.create(scope, (Continuation) completion);
      Object unit = Unit.INSTANCE;
      // The result of invokeSuspend is discarded; invoke always yields unit.
      task.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return (new BookAddedNotifier(this.scanner, this.book, completion));
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      // The listener is read when the body runs, not when it was launched, so if the listener is
      // null by then the book is dropped silently.
      Function1 listener = this.scanner.listener;
      if (listener != null) {
         listener.invoke(BookStoreProvider.toBook(this.book));
      }

      return Unit.INSTANCE;
   }
}
