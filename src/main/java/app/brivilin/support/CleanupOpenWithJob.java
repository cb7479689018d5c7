package app.brivilin.support;

import android.util.Log;

import app.brivilin.MainActivity;

/**
 * Coroutine body of cleanupOpenWithFiles: removes the open-with copies no pending entry points to
 * (OpenWithCacheCleanup) on the IO dispatcher and answers the bytes freed; a failure answers
 * OPEN_WITH_CLEANUP_FAILED.
 */
public final class CleanupOpenWithJob extends k4.f_2 implements q4.p {
   public final O3.k_2 result;
   public final MainActivity activity;
   public int label;

   public CleanupOpenWithJob(O3.k_2 result, MainActivity activity, i4.c_2 completion) {
      super(completion);
      this.result = result;
      this.activity = activity;
   }

   @Override
   public final Object h(Object scope, Object completion) {
      return ((CleanupOpenWithJob)this.j((i4.c_2) completion, scope)).k(d4.h_2.a);
   }

   @Override
   public final i4.c_2 j(i4.c_2 completion, Object value) {
      return (new CleanupOpenWithJob(this.result, this.activity, completion));
   }

   @Override
   public final Object k(Object outcome) {
      Object suspended = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
      try {
         switch (this.label) {
            case 0:
               Y4.h_2.V(outcome);
               this.label = 1;
               outcome = kotlinx.coroutines.BuildersKt.withContext(kotlinx.coroutines.Dispatchers.getIO(), new OpenWithCacheCleanup(this.activity, null), this);
               if (outcome == suspended) {
                  return suspended;
               }
               break;
            case 1:
               Y4.h_2.V(outcome);
               break;
            default:
               throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
         }
      } catch (Exception e) {
         Log.e("MainActivity", "Unable to clean up open-with files", e);
         this.result.b("OPEN_WITH_CLEANUP_FAILED", e.getMessage(), null);
         return d4.h_2.a;
      }
      this.result.c(outcome);
      return d4.h_2.a;
   }
}
