package app.brivilin.support;

import app.brivilin.store.BookStoreProvider;

/**
 * Coroutine task that turns one detected book into a store book and hands it to the scanner's
 * listener.
 */
public final class BookAddedNotifier extends k4.f_2 implements q4.p {
   public final BookScanner scanner;
   public final BookFile book;

   public BookAddedNotifier(BookScanner scanner, BookFile book, i4.c_2 completion) {
      super(completion);
      this.scanner = scanner;
      this.book = book;
   }

   @Override
   public final Object h(Object scope, Object completion) {
      BookAddedNotifier task = (BookAddedNotifier)this.j((i4.c_2) completion, scope);
      Object unit = kotlin.Unit.INSTANCE;
      // The result of k is discarded; h always yields unit.
      task.k(unit);
      return unit;
   }

   @Override
   public final i4.c_2 j(i4.c_2 completion, Object value) {
      return (new BookAddedNotifier(this.scanner, this.book, completion));
   }

   @Override
   public final Object k(Object result) {
      Y4.h_2.V(result);
      // The listener is read when the task runs. If it is unset then, the book is dropped without
      // notice.
      q4.l_2 listener = this.scanner.listener;
      if (listener != null) {
         listener.a(BookStoreProvider.toBook(this.book));
      }

      return kotlin.Unit.INSTANCE;
   }
}
