/*
 * Reuses all of PendingOpenWithJob's coroutine steps and swaps in only the IO work and the error
 * reply. Cleanup therefore runs off the main thread and answers exactly once, like the pending
 * query.
 */
package app.brivilin.support;

import android.util.Log;

import app.brivilin.MainActivity;
import io.flutter.plugin.common.MethodChannel;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body of cleanupOpenWithFiles: removes the open-with copies no pending entry points to
 * (OpenWithCacheCleanup) on the IO dispatcher and answers the bytes freed; a failure answers
 * OPEN_WITH_CLEANUP_FAILED. The coroutine's steps are PendingOpenWithJob's.
 */
public final class CleanupOpenWithJob extends PendingOpenWithJob {
   public CleanupOpenWithJob(MethodChannel.Result result, MainActivity activity, Continuation completion) {
      super(result, activity, completion);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // The base invoke calls create, so it must build this subclass. Otherwise the base class
      // would run the pending query instead of cleanup.
      return (new CleanupOpenWithJob(this.result, this.activity, completion));
   }

   @Override
   protected Function2 work() {
      // The base invokeSuspend runs this on the IO dispatcher; its return value becomes the
      // success answer.
      return new OpenWithCacheCleanup(this.activity, null);
   }

   @Override
   protected void fail(Exception e) {
      Log.e("MainActivity", "Unable to clean up open-with files", e);
      // A separate code lets Dart tell cleanup failures from pending-read failures.
      this.result.error("OPEN_WITH_CLEANUP_FAILED", e.getMessage(), null);
   }
}
