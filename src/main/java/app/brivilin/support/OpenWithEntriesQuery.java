/*
 * Coroutine body that first drops stored open-with entries whose id is no longer in the store's
 * live id set, then returns the remaining entries whose eventId is in that set. Both steps run
 * under store.lock on SharedPreferences snapshots, and the store comes from BookStoreProvider.get
 * for the application context.
 */
package app.brivilin.support;

import android.content.Context;
import android.content.SharedPreferences;

import app.brivilin.MainActivity;
import app.brivilin.store.BookStoreProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class OpenWithEntriesQuery extends SuspendLambda implements Function2<Object, Object, Object> {
   public final MainActivity activity;

   public OpenWithEntriesQuery(MainActivity activity, Continuation completion) {
      super(2, completion);
      this.activity = activity;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((OpenWithEntriesQuery)this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return (new OpenWithEntriesQuery(this.activity, completion));
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      Object instanceLock = MainActivity.instanceLock;
      Context appContext = this.activity.getApplicationContext();
      PendingEventStore store = BookStoreProvider.get(appContext);
      synchronized(store.lock) {
         // Remove the stored entries that are not in eventIds
         Map all = ((SharedPreferences) ((LazyProvider) store.prefsProvider).invoke()).getAll();
         Set keys = all.keySet();
         Sequence keySequence = CollectionsKt.asSequence(keys);
         DispatchFunction keyFilter = new DispatchFunction(8);
         // The key filter and mapper are DispatchFunction instances 8 and 9; whatever they yield
         // is what gets checked against the id set in store.state.
         Sequence filtered = SequencesKt.filter(keySequence, keyFilter);
         DispatchFunction keyMapper = new DispatchFunction(9);
         Sequence mapped = SequencesKt.map(filtered, keyMapper);
         LinkedHashSet eventIds = (LinkedHashSet) store.state;
         // SetContainsReference wraps Set.contains on that live set, so filterNot keeps only
         // mapped values absent from it.
         SetContainsReference contains = new SetContainsReference(1, eventIds, Set.class, "contains", "contains(Ljava/lang/Object;)Z", 0, 0, 1);
         Sequence stale = SequencesKt.filterNot(mapped, contains);
         OpenWithEventKeys toEntry = new OpenWithEventKeys(all, 2);
         // toList forces the lazy sequence to finish reading the snapshot before removeEntries
         // changes the stored preferences.
         List staleEntries = SequencesKt.toList(SequencesKt.flatMapIterable(stale, toEntry));
         if (!staleEntries.isEmpty()) {
            store.removeEntries(staleEntries);
         }

         // Collect the entries whose eventId is in eventIds
         Map current = ((SharedPreferences) ((LazyProvider) store.prefsProvider).invoke()).getAll();
         List entries = PendingEventStore.buildPendingItems(null, current);
         ArrayList matching = new ArrayList<>();
         ListIterator iterator = entries.listIterator(0);
         while (iterator.hasNext()) {
            Object entry = iterator.next();
            Map map = (Map) entry;
            Collection pendingIds = (LinkedHashSet) store.state;
            Object eventIdValue = map.get("eventId");
            // An entry without a string eventId is tested as null and matches only if the set
            // itself contains null.
            String eventId = eventIdValue instanceof String ? (String) eventIdValue : null;
            if (pendingIds.contains(eventId)) {
               matching.add(entry);
            }
         }
         // Returning from inside the synchronized block releases the lock only after the list is
         // built.
         return matching;
      }
   }
}
