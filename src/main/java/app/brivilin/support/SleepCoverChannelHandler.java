/*
 * Serves a Flutter method channel through which Dart can check whether the device has the vendor
 * sleep-cover receiver, read the stored lock-screen or power-off image path, and ask that receiver
 * by broadcast to switch the image. The three helpers catch their own exceptions, log under
 * EinkSleepCover and answer false or null, so their failures reach Dart as ordinary results. The
 * class also implements X2.i. There, get picks what to build from kind, and the channel methods
 * never read kind.
 */
package app.brivilin.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import java.util.HashMap;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * 汉王墨水屏休眠封面通道，处理三个方法：
 * - {@code platform}：查询读图器广播组件是否存在，存在则返回 {@code "hanvon"}，否则返回 {@code null}。
 * - {@code currentImage}：从 Settings.Secure 读当前休眠封面路径；{@code powerOff} 为真读关机槽位，否则读锁屏槽位。
 * - {@code setImage}：把 {@code path} 指向的图片通过广播交给读图器，返回广播是否已发出。
 * 其余方法返回未实现。另按 {@code kind} 作为依赖提供者返回不同实例。
 */
public final class SleepCoverChannelHandler implements MethodChannel.MethodCallHandler, X2.i {
    /**
     * Selects the branch in get. onMethodCall ignores it.
     */
    public final int kind;
    /**
     * Every channel method needs this context. A null context fails checkNotNull before any system
     * call.
     */
    public final Context context;

    public SleepCoverChannelHandler(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    /// 休眠封面读图器广播 / 组件。
    private static final String HANVON_SCREENCAP_ACTION = "hanvon.intent.action.get.logopic";
    private static final String HANVON_SCREENCAP_PACKAGE = "hanvon.aebr.hvsettings";
    /**
     * The receiver class name is built from the package name, so the explicit component always
     * points into that package.
     */
    private static final String HANVON_SCREENCAP_RECEIVER = HANVON_SCREENCAP_PACKAGE + ".ScreencapBroadCastRecevier";
    /// 休眠封面当前路径的 Secure 键名（锁屏与关机两个槽位）。
    private static final String HANVON_CUR_LOCK_IMAGE_KEY = "hanvon_deflockscreenimage";
    private static final String HANVON_CUR_OFF_IMAGE_KEY = "hanvon_defshutoffimage";

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(call, "call");
        String method = call.method;
        // A call with no method name is answered as not implemented rather than throwing.
        if (method == null) {
            result.notImplemented();
            return;
        }
        switch (method) {
            case "platform" -> result.success(isHanvonPlatform(context) ? "hanvon" : null);
            // powerOff counts as true only for an actual Boolean true. A missing value, or one of
            // another type, reads the lock-screen slot.
            case "currentImage" -> result.success(readCurrentSleepImage(
                    context, Intrinsics.areEqual(call.argument("powerOff"), Boolean.TRUE)
            ));
            case "setImage" -> {
                Intrinsics.checkNotNull(context);
                String path = call.argument("path");
                boolean powerOff = Intrinsics.areEqual(call.argument("powerOff"), Boolean.TRUE);
                // A null or blank path answers false. Short-circuit evaluation means no broadcast
                // is sent in that case.
                result.success(path != null && !StringsKt.isBlank(path) && sendHanvonScreencapBroadcast(context, powerOff, path));
            }
            default -> result.notImplemented();
        }
    }

    @Override
    public Object get() {
        switch (this.kind) {
            case 2:
                {
                    Context context = this.context;
                    new G0.l_2();
                    new U2.d_2(15);
                    context.getApplicationContext();
                    l2.g_2 provided = new l2.g_2(27);
                    HashMap map = new HashMap<>();
                    HashMap map1 = new HashMap<>();
                    map.clear();
                    map1.clear();
                    return provided;
                }
            case 3:
                {
                    Context context = this.context;
                    return new B0.u_2(context);
                }
            // Any kind other than 2 or 3, including 0 and 1, takes this branch.
            default:
                {
                    Context context = this.context;
                    Y2.S_2 defaults = C0.h_2.n;
                    C0.h_2 instance;
                    // 惰性创建共享单例。
                    synchronized (C0.h_2.class) {
                        // Checking and creating inside the class lock means concurrent get calls
                        // all receive the single C0.h_2.t.
                        if (C0.h_2.t == null) {
                            C0.g_2 builder = new C0.g_2(context);
                            Context builderContext = (Context) builder.c;
                            HashMap entries = (HashMap) builder.d;
                            int count = builder.b;
                            i0.o_2 option = (i0.o_2) builder.e;
                            boolean flag = builder.a;
                            C0.h_2.t = new C0.h_2(builderContext, entries, count, option, flag);
                        }
                        instance = C0.h_2.t;
                    }
                    return instance;
                }
        }
    }

    /**
     * 查询读图器广播组件是否存在，存在即视为汉王设备；查询出错时返回 false。
     */
    private static boolean isHanvonPlatform(Context context) {
        Intrinsics.checkNotNull(context);
        try {
            PackageManager pm = context.getPackageManager();
            // The explicit component makes the query match only that one receiver, not any app
            // that handles the action.
            Intent receiver = new Intent(HANVON_SCREENCAP_ACTION)
                    .setComponent(new ComponentName(HANVON_SCREENCAP_PACKAGE, HANVON_SCREENCAP_RECEIVER));
            Intrinsics.checkNotNullExpressionValue(receiver, "setComponent(...)");
            // Flag 0 adds no match options. A non-empty result means the receiver is installed.
            return !pm.queryBroadcastReceivers(receiver, 0).isEmpty();
        } catch (Exception error) {
            Log.w("EinkSleepCover", "查询汉王锁屏接口失败", error);
            return false;
        }
    }

    /**
     * 读系统当前存的休眠封面路径（{@code powerOff} 为真读 {@code hanvon_defshutoffimage}，
     * 否则读 {@code hanvon_deflockscreenimage}）；空白或读取出错都返回 {@code null}。
     */
    private static String readCurrentSleepImage(Context context, boolean powerOff) {
        Intrinsics.checkNotNull(context);
        try {
            String key = powerOff ? HANVON_CUR_OFF_IMAGE_KEY : HANVON_CUR_LOCK_IMAGE_KEY;
            // Settings.Secure.getString returns null for an unset key, and the next line handles
            // that together with blank values.
            String path = Settings.Secure.getString(context.getContentResolver(), key);
            if (path == null || StringsKt.isBlank(path)) return null;
            return path;
        } catch (Exception error) {
            Log.w("EinkSleepCover", "读取汉王当前锁屏图失败", error);
            return null;
        }
    }

    /// 向读图器发广播设置锁屏 / 关机图；发送出错返回 false。
    private static boolean sendHanvonScreencapBroadcast(Context context, boolean powerOff, String path) {
        try {
            Intent intent = new Intent(HANVON_SCREENCAP_ACTION)
                    .setComponent(new ComponentName(HANVON_SCREENCAP_PACKAGE, HANVON_SCREENCAP_RECEIVER));
            Intrinsics.checkNotNullExpressionValue(intent, "setComponent(...)");
            // The same powerOff flag that picks the Secure key selects pictype here: 1 for
            // power-off, 0 for lock screen. The caller's package name goes along as pkg.
            intent.putExtra("hanvon_pictype", powerOff ? 1 : 0)
                    .putExtra("hanvon_picpath", path)
                    .putExtra("pkg", context.getPackageName());
            Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
            context.sendBroadcast(intent);
            // true only means the broadcast was sent. sendBroadcast does not report what the
            // receiver did.
            return true;
        } catch (Exception error) {
            Log.w("EinkSleepCover", "设置汉王锁屏图失败: " + path, error);
            return false;
        }
    }
}
