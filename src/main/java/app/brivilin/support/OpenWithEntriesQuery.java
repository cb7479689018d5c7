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

/**
 * Coroutine task that first deletes stored entries whose key fails the eventIds check, then
 * returns the entries whose eventId is in eventIds.
 */
public final class OpenWithEntriesQuery extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final MainActivity activity;

   public OpenWithEntriesQuery(MainActivity activity, kotlin.coroutines.Continuation completion) {
      super(2, completion);
      this.activity = activity;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((OpenWithEntriesQuery)this.create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
      return (new OpenWithEntriesQuery(this.activity, completion));
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.ResultKt.throwOnFailure(result);
      Object instanceLock = MainActivity.instanceLock;
      Context appContext = this.activity.getApplicationContext();
      PendingEventStore store = BookStoreProvider.get(appContext);
      // Removal and the second read share one hold of store.lock, so others using that lock never
      // see the store between the two steps.
      synchronized(store.lock) {
         // Remove the stored entries that are not in eventIds
         Map all = ((SharedPreferences) ((LazyProvider) store.prefsProvider).invoke()).getAll();
         Set keys = all.keySet();
         kotlin.sequences.Sequence keySequence = kotlin.collections.CollectionsKt.asSequence(keys);
         DispatchFunction keyFilter = new DispatchFunction(8);
         kotlin.sequences.Sequence filtered = kotlin.sequences.SequencesKt.filter(keySequence, keyFilter);
         DispatchFunction keyMapper = new DispatchFunction(9);
         kotlin.sequences.Sequence mapped = kotlin.sequences.SequencesKt.map(filtered, keyMapper);
         LinkedHashSet eventIds = (LinkedHashSet) store.state;
         SetContainsReference contains = new SetContainsReference(1, eventIds, Set.class, "contains", "contains(Ljava/lang/Object;)Z", 0, 0, 1);
         kotlin.sequences.Sequence stale = kotlin.sequences.SequencesKt.filterNot(mapped, contains);
         OpenWithEventKeys toEntry = new OpenWithEventKeys(all, 2);
         List staleEntries = kotlin.sequences.SequencesKt.toList(kotlin.sequences.SequencesKt.flatMapIterable(stale, toEntry));
         // When nothing is stale, removeEntries is not called at all.
         if (!staleEntries.isEmpty()) {
            store.removeEntries(staleEntries);
         }

         // Collect the entries whose eventId is in eventIds
         Map current = ((SharedPreferences) ((LazyProvider) store.prefsProvider).invoke()).getAll();
         // Prefs are read again instead of reusing all, which was taken before removeEntries ran.
         List entries = PendingEventStore.buildPendingItems(null, current);
         ArrayList matching = new ArrayList<>();
         ListIterator iterator = entries.listIterator(0);
         while (iterator.hasNext()) {
            Object entry = iterator.next();
            Map map = (Map) entry;
            Collection pendingIds = (LinkedHashSet) store.state;
            Object eventIdValue = map.get("eventId");
            // A missing or non-String eventId is checked as null and matches only if eventIds
            // contains null.
            String eventId = eventIdValue instanceof String ? (String) eventIdValue : null;
            if (pendingIds.contains(eventId)) {
               matching.add(entry);
            }
         }
         // This is a new list, empty when eventIds is empty or nothing matches.
         return matching;
      }
   }
}
