package app.brivilin.support;

import app.brivilin.store.BookStoreProvider;

/**
 * Coroutine task that turns one detected book into a store book and hands it to the scanner's
 * listener.
 */
public final class BookAddedNotifier extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final BookScanner scanner;
   public final BookFile book;

   public BookAddedNotifier(BookScanner scanner, BookFile book, kotlin.coroutines.Continuation completion) {
      super(2, completion);
      this.scanner = scanner;
      this.book = book;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      BookAddedNotifier task = (BookAddedNotifier)this.create(scope, (kotlin.coroutines.Continuation) completion);
      Object unit = kotlin.Unit.INSTANCE;
      // The result of invokeSuspend is discarded; invoke always yields unit.
      task.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
      return (new BookAddedNotifier(this.scanner, this.book, completion));
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.ResultKt.throwOnFailure(result);
      // The listener is read when the task runs. If it is unset then, the book is dropped without
      // notice.
      kotlin.jvm.functions.Function1 listener = this.scanner.listener;
      if (listener != null) {
         listener.invoke(BookStoreProvider.toBook(this.book));
      }

      return kotlin.Unit.INSTANCE;
   }
}
