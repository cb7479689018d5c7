package app.brivilin.support;

import android.content.Context;

import app.brivilin.MainActivity;
import app.brivilin.store.BookStoreProvider;

import java.util.ArrayList;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine task that runs BookStoreProvider.storeBookFiles (records an open-with event unless the
 * given item ids already cover its paths) and returns its result, the item ids, unchanged.
 */
public final class ImportBooksTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final MainActivity activity;
   public final String directory;
   /**
    * Typed as Object, but it always holds the List passed to the constructor; create casts it back.
    */
   public final Object paths;
   public final ArrayList suffixes;

   public ImportBooksTask(MainActivity activity, String directory, List paths, ArrayList suffixes, Continuation completion) {
      super(2, completion);
      this.activity = activity;
      this.directory = directory;
      this.paths = paths;
      this.suffixes = suffixes;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ImportBooksTask)this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return (new ImportBooksTask(this.activity, this.directory, (List) this.paths, this.suffixes, completion));
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      Object instanceLock = MainActivity.instanceLock;
      // importBooks gets the application context, not the activity.
      Context appContext = this.activity.getApplicationContext();
      return BookStoreProvider.storeBookFiles(appContext, this.directory, (List) this.paths, this.suffixes);
   }
}
