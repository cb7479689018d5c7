package app.brivilin.support;

import android.util.Log;

import app.brivilin.MainActivity;
import io.flutter.plugin.common.MethodChannel;

/**
 * Coroutine body of getPendingOpenWithFiles: reads the pending open-with entries
 * (OpenWithEntriesQuery) on the IO dispatcher and answers them as a list of
 * {eventId, itemId, path}; a failure answers OPEN_WITH_PENDING_FAILED.
 */
public class PendingOpenWithJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final MethodChannel.Result result;
   public final MainActivity activity;
   public int label;

   public PendingOpenWithJob(MethodChannel.Result result, MainActivity activity, kotlin.coroutines.Continuation completion) {
      super(2, completion);
      this.result = result;
      this.activity = activity;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((PendingOpenWithJob)this.create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
      return (new PendingOpenWithJob(this.result, this.activity, completion));
   }

   /** The work run on the IO dispatcher; its outcome is the answer. */
   protected kotlin.jvm.functions.Function2 work() {
      return new OpenWithEntriesQuery(this.activity, null);
   }

   protected void fail(Exception e) {
      Log.e("MainActivity", "Unable to read pending open-with files", e);
      this.result.error("OPEN_WITH_PENDING_FAILED", e.getMessage(), null);
   }

   @Override
   public final Object invokeSuspend(Object outcome) {
      Object suspended = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
      try {
         switch (this.label) {
            case 0:
               kotlin.ResultKt.throwOnFailure(outcome);
               this.label = 1;
               outcome = kotlinx.coroutines.BuildersKt.withContext(kotlinx.coroutines.Dispatchers.getIO(), work(), this);
               if (outcome == suspended) {
                  return suspended;
               }
               break;
            case 1:
               kotlin.ResultKt.throwOnFailure(outcome);
               break;
            default:
               throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
         }
      } catch (Exception e) {
         fail(e);
         return kotlin.Unit.INSTANCE;
      }
      this.result.success(outcome);
      return kotlin.Unit.INSTANCE;
   }
}
