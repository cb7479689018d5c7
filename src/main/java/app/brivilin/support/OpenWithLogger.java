package app.brivilin.support;

import android.util.Log;

// Result callbacks of the Dart open-with handler: a = not implemented, b = error, c = success
public final class OpenWithLogger implements P3.p {
   /**
    * A successful reply needs no action, so only the failure callbacks log.
    */
   @Override
   public final void c(Object data) {
   }

   @Override
   public final void a() {
      Log.w("MainActivity", "Dart open-with handler is not implemented");
   }

   @Override
   public final void b(String errorCode, String errorMessage, Object errorDetails) {
      Log.e("MainActivity", "Dart open-with handler failed: " + errorCode + " " + errorMessage);
   }
}
