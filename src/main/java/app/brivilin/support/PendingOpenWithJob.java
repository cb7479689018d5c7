/*
 * A hand-written coroutine state machine that moves work off the calling thread and answers a
 * Flutter result exactly once. invoke builds a fresh copy through create and starts it. At label
 * 0, invokeSuspend runs work() under withContext on the IO dispatcher and either gets the value at
 * once or suspends, resuming later at label 1 with the outcome. Subclasses override create, work
 * and fail to reuse these steps for other calls.
 */
package app.brivilin.support;

import android.util.Log;

import app.brivilin.MainActivity;
import io.flutter.plugin.common.MethodChannel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * Coroutine body of getPendingOpenWithFiles: reads the pending open-with entries
 * (OpenWithEntriesQuery) on the IO dispatcher and answers them as a list of
 * {eventId, itemId, path}; a failure answers OPEN_WITH_PENDING_FAILED.
 */
public class PendingOpenWithJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final MethodChannel.Result result;
   public final MainActivity activity;
   /**
    * The step to resume at: 0 before the IO work starts, 1 after withContext completes.
    */
   public int label;

   public PendingOpenWithJob(MethodChannel.Result result, MainActivity activity, Continuation completion) {
      super(2, completion);
      this.result = result;
      this.activity = activity;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // create is overridable, so a subclass's copy is the one that runs.
      return ((PendingOpenWithJob)this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public Continuation create(Object value, Continuation completion) {
      return (new PendingOpenWithJob(this.result, this.activity, completion));
   }

   /** The work run on the IO dispatcher; its outcome is the answer. */
   protected Function2 work() {
      return new OpenWithEntriesQuery(this.activity, null);
   }

   protected void fail(Exception e) {
      Log.e("MainActivity", "Unable to read pending open-with files", e);
      this.result.error("OPEN_WITH_PENDING_FAILED", e.getMessage(), null);
   }

   @Override
   public final Object invokeSuspend(Object outcome) {
      // The marker withContext returns when it has suspended rather than finished.
      Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
      try {
         switch (this.label) {
            case 0:
               ResultKt.throwOnFailure(outcome);
               // The label is set before the call, so that a later resume enters case 1.
               this.label = 1;
               outcome = BuildersKt.withContext(Dispatchers.getIO(), work(), this);
               if (outcome == suspended) {
                  // Returning the marker suspends the coroutine; the answer is sent when it
                  // resumes at label 1.
                  return suspended;
               }
               break;
            case 1:
               // Rethrows a failure from the IO work, which the catch then hands to fail.
               ResultKt.throwOnFailure(outcome);
               break;
            default:
               throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
         }
      } catch (Exception e) {
         // Only Exception is caught here; an Error propagates out of the coroutine without an
         // answer.
         fail(e);
         return Unit.INSTANCE;
      }
      // Reached with the work's value, whether it returned at once or after resuming.
      this.result.success(outcome);
      return Unit.INSTANCE;
   }
}
