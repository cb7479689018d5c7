/*
 * Coroutine body that deletes stale files from the open_with folders under the app's files and
 * cache directories. Under store.lock it collects the canonical paths of every stored pending
 * entry. It then passes each top-level item of both folders, with that set and one shared
 * timestamp, to PendingEventStore.pruneOldFiles and returns the summed count as a Long.
 */
package app.brivilin.support;

import android.content.Context;
import android.content.SharedPreferences;

import app.brivilin.MainActivity;
import app.brivilin.store.BookStoreProvider;

import java.io.File;
import java.util.ArrayList;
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

public final class OpenWithCacheCleanup extends SuspendLambda implements Function2<Object, Object, Object> {
   public final MainActivity activity;

   public OpenWithCacheCleanup(MainActivity activity, Continuation completion) {
      super(2, completion);
      this.activity = activity;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((OpenWithCacheCleanup)this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return (new OpenWithCacheCleanup(this.activity, completion));
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      Object instanceLock = MainActivity.instanceLock;
      File[] cacheDirs = new File[2];
      Context appContext = this.activity.getApplicationContext();
      PendingEventStore store = BookStoreProvider.get(appContext);
      cacheDirs[0] = new File(appContext.getFilesDir(), "open_with");
      cacheDirs[1] = new File(appContext.getCacheDir(), "open_with");
      Iterable dirs = CollectionsKt.listOf(cacheDirs);
      // The time is taken once so every file is judged against the same instant.
      long now = System.currentTimeMillis();
      long pruned;
      // Prune the open_with files against the paths still referenced by stored entries
      synchronized(store.lock) {
         Map all = ((SharedPreferences) ((LazyProvider) store.prefsProvider).invoke()).getAll();
         List entries = PendingEventStore.buildPendingItems(null, all);
         ArrayList paths = new ArrayList<>();
         ListIterator iterator = entries.listIterator(0);
         while (iterator.hasNext()) {
            Object pathValue = ((Map) iterator.next()).get("path");
            String path = pathValue instanceof String ? (String) pathValue : null;
            // Paths are canonicalized so they compare in the same form as the files found below;
            // entries whose path is missing, not a string, or for which canonicalPath returns null
            // are left out of the set.
            String normalized = path != null ? BigmeEinkBridge.canonicalPath(path) : null;
            if (normalized != null) {
               paths.add(normalized);
            }
         }
         Set referenced = CollectionsKt.toSet(paths);
         pruned = 0L;
         for (File dir : (Iterable<File>) dirs) {
            File[] files = dir.listFiles();
            // listFiles returns null when the folder does not exist or cannot be read, so that
            // folder is skipped rather than failing the whole run.
            if (files == null) {
               continue;
            }
            for (File file : files) {
               pruned += PendingEventStore.pruneOldFiles(file, referenced, now);
            }
         }
      }
      return Long.valueOf(pruned);
   }
}
