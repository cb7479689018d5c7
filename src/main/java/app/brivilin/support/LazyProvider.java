/*
 * A Function0 whose invoke picks one computation by the kind fixed at construction. It casts
 * source to the type that branch expects, so a source of the wrong type fails with
 * ClassCastException. Kinds 0 to 3 each have their own case, and every other value takes the
 * default branch. Only kind 0 has a side effect: it posts to the overlay's main handler. The other
 * kinds return a value built from source.
 */
package app.brivilin.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/// 按 {@code kind} 延迟计算并返回不同的值。
public final class LazyProvider implements Function0 {
    public final int kind;
    public final Object source;

    public LazyProvider(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    // 解码封面缩略图后回到主线程更新。
                    String coverPath = (String) this.source;
                    Bitmap bitmap;
                    try {
                        // The target size is 48 dp converted to pixels and cut to an int. The
                        // decode runs on the calling thread, not on the main handler.
                        bitmap = DesktopLyricsOverlay.decodeSampledBitmap((int) DesktopLyricsOverlay.dpToPx(48.0F), coverPath);
                    } catch (Exception ex) {
                        Log.w("FloatingSubtitle", "decode cover failed", ex);
                        // A failed decode still posts, with a null bitmap, so the receiver runs
                        // whether or not decoding worked.
                        bitmap = null;
                    }
                    DesktopLyricsOverlay.mainHandler.post(new CoverDecodedRunnable(coverPath, bitmap, 3));
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    Context appContext = ((Context) this.source).getApplicationContext();
                    // Mode 0 opens a private preferences file. Going through the application
                    // context ties the result to the application rather than to the passed
                    // context.
                    SharedPreferences prefs = appContext.getSharedPreferences("open_with_events", 0);
                    Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");
                    return prefs;
                }
            case 2:
                return new c.q_2((c.s_2) this.source);
            case 3:
                // Kind 3 expects an Iterable source and returns a fresh iterator on each call.
                return ((Iterable) this.source).iterator();
            default:
                {
                    c2.c_2 share = (c2.c_2) this.source;
                    Context hostActivity = (Y.z_2) share.b;
                    // Uses the context in share.b when it is present, otherwise the one in
                    // share.a, and appends the provider suffix to that package name.
                    return (hostActivity == null ? (Context) share.a : hostActivity).getPackageName() + ".flutter.share_provider";
                }
        }
    }
}
