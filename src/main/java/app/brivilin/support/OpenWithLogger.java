/*
 * Result callback for the Dart open-with method call that only logs: success is ignored, a missing
 * handler logs a warning, and an error logs its code and message.
 */
package app.brivilin.support;

import android.util.Log;
import io.flutter.plugin.common.MethodChannel;

// Result callbacks of the Dart open-with handler
public final class OpenWithLogger implements MethodChannel.Result {
   @Override
   public final void success(Object data) {
   }

   @Override
   public final void notImplemented() {
      Log.w("MainActivity", "Dart open-with handler is not implemented");
   }

   @Override
   public final void error(String errorCode, String errorMessage, Object errorDetails) {
      Log.e("MainActivity", "Dart open-with handler failed: " + errorCode + " " + errorMessage);
   }
}
