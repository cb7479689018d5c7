/*
 * Coroutine body that reads the pending entries for one event id from the store's
 * SharedPreferences and returns them as a list. It gets the store for the application context,
 * then snapshots every preference and builds the items while holding store.lock.
 */
package app.brivilin.support;

import android.content.Context;
import android.content.SharedPreferences;

import app.brivilin.MainActivity;
import app.brivilin.store.BookStoreProvider;

import java.util.List;
import java.util.Map;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class LoadPrefsTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final MainActivity activity;
   public final String eventId;

   public LoadPrefsTask(MainActivity activity, String eventId, Continuation completion) {
      super(2, completion);
      this.activity = activity;
      this.eventId = eventId;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((LoadPrefsTask)this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return (new LoadPrefsTask(this.activity, this.eventId, completion));
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      Object instanceLock = MainActivity.instanceLock;
      Context appContext = this.activity.getApplicationContext();
      String eventId = this.eventId;
      PendingEventStore store = BookStoreProvider.get(appContext);
      List entries;
      // Holding store.lock keeps the snapshot from being taken halfway through another block
      // guarded by the same lock, such as the removals in OpenWithEntriesQuery or the pruning in
      // OpenWithCacheCleanup.
      synchronized(store.lock) {
         Map all = ((SharedPreferences) ((LazyProvider) store.prefsProvider).invoke()).getAll();
         entries = PendingEventStore.buildPendingItems(eventId, all);
      }
      return entries;
   }
}
