/*
 * Serves many unrelated callback interfaces from one class, and the `kind` fixed at construction
 * picks the branch that runs. Each method casts `target` to the type that branch expects. A
 * handler whose `target` does not match its `kind` fails with ClassCastException when the method
 * runs. The Flutter method-channel entry covers three kinds: kind 3 does document picking, fd
 * handling and copying through a PendingEventStore; kind 4 reports and drives display refresh
 * through a RefreshController; any other kind arms page turns and builds diagnostics through an
 * EpdcController. The other methods each do one job with their own `target`: extending a d0_2
 * array, SQLite queries and cleanup, a gzip JSON POST, key-event replies, IME content commits and
 * a billing callback over a BasicMessageChannel.
 */
package app.brivilin.bridge;

import app.brivilin.support.BigmeEinkBridge;
import app.brivilin.support.BookFoundCallback;
import app.brivilin.support.DispatchFunction;
import app.brivilin.support.DocumentCopier;
import app.brivilin.support.DocumentOpener;
import app.brivilin.support.EinkPageTurnHook;
import io.flutter.embedding.engine.systemchannels.KeyEventChannel;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import support.EinkPlatform;
import app.brivilin.support.EpdcController;
import support.FullRefreshRunnable;
import app.brivilin.support.HanvonRippleController;
import app.brivilin.support.PendingEventStore;
import app.brivilin.support.PostedRunnable;
import support.RefreshController;

import N.N_2;
import N.q0_2;

import W3.P_2;
import W3.Q_2;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;

import app.brivilin.MainActivity;

import com.alipay.sdk.app.H5PayActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import m0.d0_2;
import m0.h0_2;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/** Shared callback object; {@code kind} selects the behaviour each interface method runs. */
public final class ChannelHandler implements N4.b_2, G0.f_2, MethodChannel.MethodCallHandler, N.p, BasicMessageChannel.Reply, X2.e_2, i0.c_2, f2.b_2, h0_2, X2.i, i0.g_2 {

    /**
     * The values branched on are 3 and 4 in onMethodCall, 24 to 28 in a, 14 in accept, 16 to 18 in
     * c and 22 in get. Any other value takes each switch's default branch. Methods without a
     * switch (A, apply, b, d, e, reply, g, h, i) ignore it.
     */
    public final int kind;
    /**
     * Never reassigned. Each method casts it to the type its branch needs. In reply it is itself a
     * ChannelHandler, and its own target is the object actually called back.
     */
    public final Object target;

    /**
     * Takes target first and kind second, the reverse of the field order, so call sites must pass
     * them in this order.
     */
    public ChannelHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Gets the base array from a U2.d_2 built from owner.a with 23, then returns a copy one slot
     * longer with a k3.b_2 for owner appended. If the base array holds 4 entries, the result holds
     * 5, and index 4 is the new one.
     */
    @Override
    public d0_2[] A(Handler handler, m0.w_2 videoRendererListener, m0.w_2 audioRendererListener,
            m0.w_2 textOutput, m0.w_2 metadataOutput) {
        k3.c_2 owner = (k3.c_2) target;
        d0_2[] plugins = new U2.d_2(owner.a, 23).A(handler, videoRendererListener, audioRendererListener,
                textOutput, metadataOutput);
        d0_2[] extended = Arrays.copyOf(plugins, plugins.length + 1);
        extended[plugins.length] = new k3.b_2(owner);
        return extended;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Dispatch on kind comes first, and the method name is only read inside the chosen branch.
        // So the same method name, such as "diagnostics", does different things for kind 4 and for
        // the default kind.
        switch (kind) {
            case 3: {
                PendingEventStore store = (PendingEventStore) target;
                // Fields of the store are reused under these casts. state is the AtomicBoolean
                // that copyTo clears and cancelCopy sets, ackWriter is the executor for blocking
                // work, and prefsProvider is the activity used for intents, files and the content
                // resolver.
                AtomicBoolean copyCancelled = (AtomicBoolean) store.state;
                Executor ioExecutor = (ExecutorService) store.ackWriter;
                MainActivity activity = (MainActivity) store.prefsProvider;
                String str = call.method;
                if (str != null) {
                    switch (str) {
                        case "pick": {
                            // store.lock holds the Result of the pick in flight. While it is
                            // non-null, a second pick is refused with "busy" so that the pending
                            // Result is not overwritten and left unanswered.
                            if (store.lock != null) {
                                result.error("busy", "another pick is in progress", null);
                                return;
                            }
                            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                            intent.addCategory("android.intent.category.OPENABLE");
                            intent.setType("*/*");
                            intent.putExtra(
                                    "android.intent.extra.MIME_TYPES",
                                    new String[] {
                                            // 通用 zip 变体 + .red 私有格式
                                            "application/zip",
                                            "application/x-zip-compressed",
                                            "application/octet-stream",
                                            "application/vnd.brivilin.red",
                                            "application/x-brivilin-red",
                                    });
                            // Asking for a persistable grant lets the chosen URI stay readable
                            // across restarts. The "release" method later gives up that same read
                            // grant.
                            intent.addFlags(
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                            // The pending Result is stored before the activity starts so it is in
                            // place before any result can come back. If launching throws, the lock
                            // is cleared again so later picks are not refused forever.
                            store.lock = result;
                            try {
                                activity.startActivityForResult(intent, 24301);
                            } catch (Exception e) {
                                store.lock = null;
                                result.error("pick_failed", e.getMessage(), null);
                            }
                            return;
                        }
                        case "exists": {
                            // 探测 uri 是否仍可访问,在 ioExecutor 上执行。
                            String uriExists = call.argument("uri");
                            // A missing uri answers false instead of an error, unlike openFd.
                            // Callers can therefore treat "no uri" as "does not exist".
                            if (uriExists == null) { result.success(false); return; }
                            // Uses the same DocumentOpener as openFd, with final argument 1 here
                            // and 0 there. The Result goes into the task, so this method returns
                            // without replying.
                            ioExecutor.execute(new DocumentOpener(store, uriExists, result, 1));
                            return;
                        }
                        case "openFd": {
                            // content:// URI 转成 int fd,在 ioExecutor 上打开。
                            String uri = call.argument("uri");
                            if (uri == null) { result.error("bad_args", "uri is required", null); return; }
                            ioExecutor.execute(new DocumentOpener(store, uri, result, 0));
                            return;
                        }
                        case "closeFd": {
                            // 用 adoptFd 包装成 ParcelFileDescriptor 后关闭传入的 fd。
                            Integer closeFdParam = call.argument("fd");
                            // A null or negative fd is skipped. Close failures are only logged. In
                            // every case the caller gets success(null), so closeFd never reports
                            // an error.
                            if (closeFdParam != null && closeFdParam >= 0) {
                                try {
                                    ParcelFileDescriptor.adoptFd(closeFdParam).close();
                                } catch (Exception e) {
                                    Log.w("BackupDocument", "closeFd failed: " + closeFdParam, e);
                                }
                            }
                            result.success(null);
                            return;
                        }
                        case "copyTo": {
                            // 把 uri 的内容复制到 path;先清掉取消标记,在 ioExecutor 上执行。
                            String uri = call.argument("uri");
                            String path = call.argument("path");
                            if (uri == null || path == null) {
                                result.error("bad_args", "uri and path are required", null);
                                return;
                            }
                            // The flag is cleared before the copy is submitted so that a cancel
                            // left over from an earlier copy does not affect this one. A
                            // cancelCopy sent before copyTo is therefore lost.
                            copyCancelled.set(false);
                            ioExecutor.execute(new DocumentCopier(path, store, uri, result));
                            return;
                        }
                        case "cancelCopy": {
                            copyCancelled.set(true);
                            result.success(null);
                            return;
                        }
                        case "freeBytes": {
                            // 返回 path(缺省为 filesDir)所在卷的可用字节数。
                            String statPath = call.argument("path");
                            try {
                                // With no path argument, the volume holding the app's files
                                // directory is measured. A bad path makes StatFs throw, which is
                                // reported as stat_failed. The available byte count is returned as
                                // a long.
                                StatFs stat = new StatFs(statPath != null ? statPath : activity.getFilesDir().getAbsolutePath());
                                result.success(stat.getAvailableBytes());
                            } catch (Exception e) {
                                result.error("stat_failed", e.getMessage(), null);
                            }
                            return;
                        }
                        case "release": {
                            // 放掉该 uri 的 SAF 持久读授权。
                            String releaseUri = call.argument("uri");
                            if (releaseUri != null) {
                                try {
                                    // A release for a URI the app holds no grant for throws. That
                                    // is only logged, and the call still succeeds with null.
                                    activity.getContentResolver().releasePersistableUriPermission(
                                            Uri.parse(releaseUri), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } catch (Exception e) {
                                    Log.w("BackupDocument", "release persistable permission failed: " + releaseUri, e);
                                }
                            }
                            result.success(null);
                            return;
                        }
                        default:
                            break;
                    }
                }
                // A null method name, or any name not handled above, falls through to result.notImplemented().
                result.notImplemented();
                return;
            }
            case 4: {
                RefreshController controller = (RefreshController) target;
                String str = call.method;
                if (str != null) {
                    switch (str) {
                        case "capabilities": {
                            // currentPlatform may return null. Then platform is reported as null
                            // and fullRefresh as false, whatever refreshBroken holds.
                            EinkPlatform dev = controller.currentPlatform();
                            d4.c_2[] pairArr = new d4.c_2[3];
                            pairArr[0] = new d4.c_2("platform", dev != null ? dev.name : null);
                            pairArr[1] = new d4.c_2("fullRefresh", dev != null && !controller.refreshBroken);
                            pairArr[2] = new d4.c_2("modes", controller.supportedModes());
                            // The three entries are passed to e4.x_2.a0, and its result is what
                            // the channel receives.
                            result.success(e4.x_2.a0(pairArr));
                            return;
                        }
                        case "diagnostics": {
                            EinkPlatform dev = controller.currentPlatform();
                            // probeResults is copied with toList, so the reply carries a snapshot
                            // that later probes cannot change while it is encoded.
                            d4.c_2[] entries = {
                                    new d4.c_2("platform", dev != null ? dev.name : null),
                                    new d4.c_2("modes", controller.supportedModes()),
                                    new d4.c_2("originalMode", controller.originalMode != null ? controller.originalMode.toString() : null),
                                    new d4.c_2("refreshBroken", controller.refreshBroken),
                                    new d4.c_2("modeBroken", controller.modeBroken),
                                    new d4.c_2("manufacturer", Build.MANUFACTURER),
                                    new d4.c_2("brand", Build.BRAND),
                                    new d4.c_2("model", Build.MODEL),
                                    new d4.c_2("hardware", Build.HARDWARE),
                                    new d4.c_2("sdk", Build.VERSION.SDK_INT),
                                    new d4.c_2("einkMode", q2.a_2.a()),
                                    new d4.c_2("modeSource", controller.modeSource),
                                    new d4.c_2("probe", CollectionsKt.toList(controller.probeResults))};
                            result.success(e4.x_2.a0(entries));
                            return;
                        }
                        case "fullRefresh": {
                            Integer delayArg = call.argument("delayMs");
                            // A missing delayMs means 0, which posts the refresh for the next pass
                            // of the view's queue.
                            long delayMs = delayArg != null ? delayArg.intValue() : 0;
                            EinkPlatform dev = controller.currentPlatform();
                            boolean done = false;
                            // A refresh is scheduled only when a platform is known, refresh is not
                            // marked broken and the controller is not suspended. Otherwise the
                            // reply is false.
                            if (dev != null && !controller.refreshBroken && !controller.suspended) {
                                Window window = controller.activity.getWindow();
                                if (window != null) {
                                    View decor = window.getDecorView();
                                    if (decor != null) {
                                        FullRefreshRunnable refreshTask = new FullRefreshRunnable(controller, dev, decor, 0);
                                        // Posting on the decor view runs the task on the UI thread
                                        // after delayMs. done therefore reports that the refresh
                                        // was scheduled, not that it ran.
                                        decor.postDelayed(refreshTask, delayMs);
                                        done = true;
                                    }
                                }
                            }
                            result.success(done);
                            return;
                        }
                        case "setRefreshMode": {
                            String mode = call.argument("mode");
                            // A null mode always passes this check and is stored before applyMode
                            // runs. A mode missing from supportedModes, say "X", answers false and
                            // leaves requestedMode unchanged.
                            boolean applied = mode == null || controller.supportedModes().contains(mode);
                            if (applied) {
                                controller.requestedMode = mode;
                                applied = controller.applyMode();
                            }
                            result.success(applied);
                            return;
                        }
                        default:
                            break;
                    }
                }
                result.notImplemented();
                return;
            }
            default: {
                // The default kind serves three page-turn paths, and their fields come off the one
                // controller. pageTurnHook is for the alternate driver, hanvonRipple for the
                // ripple path, and the controller itself for the EPDC reflection path.
                EpdcController controller = (EpdcController) target;
                EinkPageTurnHook reflector = controller.pageTurnHook;
                HanvonRippleController hanvon = controller.hanvonRipple;
                String str = call.method;
                if (str != null) {
                    switch (str) {
                        case "isSupported": {
                            // resolveEpdc runs before broken and postCommand are read, so the
                            // answer reflects a lookup attempt rather than a field that was never
                            // filled.
                            controller.resolveEpdc();
                            boolean supported = ((!controller.broken && controller.postCommand != null)
                                    || controller.usesAlternateDriver() || controller.canUseRipple());
                            result.success(supported);
                            return;
                        }
                        case "armPageTurn": {
                            Boolean forwardArg = call.argument("forward");
                            // Missing arguments default to forward, horizontal and speedBits 64.
                            boolean forward = forwardArg != null ? forwardArg : true;
                            Boolean verticalArg = call.argument("vertical");
                            boolean vertical = verticalArg != null ? verticalArg : false;
                            Integer speedArg = call.argument("speedBits");
                            int speedBits = speedArg != null ? speedArg : 64;
                            boolean armed = false;
                            // The paths are tried in a fixed order: alternate driver, then ripple,
                            // then EPDC. Only the first usable path is attempted, and failures do
                            // not fall through to the next one.
                            if (controller.usesAlternateDriver()) {
                                int rotation = controller.currentRotation();
                                reflector.install();
                                if (!reflector.broken && reflector.armMethod != null) {
                                    // The column encodes direction and axis. Horizontal backward
                                    // gives 0, horizontal forward 1, vertical backward 2 and
                                    // vertical forward 3.
                                    int col = 2 * (vertical ? 1 : 0) + (forward ? 1 : 0);
                                    // Rotation is capped at 3 to index the four rows of
                                    // phaseTable.
                                    int ph = EinkPageTurnHook.phaseTable[RangesKt.coerceAtMost(rotation, 3)][col];
                                    try {
                                        Method method = reflector.armMethod;
                                        Intrinsics.checkNotNull(method);
                                        // armMethod is invoked on the bridge's static
                                        // policyManager with the phase and 500. A non-Boolean or
                                        // null return, as from a void method, still counts as
                                        // armed.
                                        Object invoke = method.invoke(BigmeEinkBridge.policyManager, ph, 500L);
                                        Boolean bool = invoke instanceof Boolean ? (Boolean) invoke : null;
                                        armed = bool != null ? bool.booleanValue() : true;
                                    } catch (Throwable e) {
                                        // Any failure marks the hook broken. The check on broken
                                        // above then skips this path on later calls, and armed
                                        // stays false.
                                        reflector.broken = true;
                                        Log.w("BigmePageTurn", "Bigme armPageTurn failed, disabled for this session", e);
                                    }
                                }
                            } else if (controller.canUseRipple()) {
                                int rotation = controller.currentRotation();
                                Object obj = hanvon.lock;
                                Handler handler = hanvon.mainHandler;
                                if (hanvon.resolveRipple()) {
                                    // Pending callbacks posted with the lock token are removed
                                    // first, so arming twice within 300 ms leaves only the newest
                                    // posted task.
                                    handler.removeCallbacksAndMessages(obj);
                                    try {
                                        Method speedMethod = hanvon.rippleSpeedMethod;
                                        if (speedMethod != null) {
                                            try {
                                                // Speed strings are chosen by speedBits. 0 gives
                                                // "200", 128 gives "50" and any other value,
                                                // including the default 64, gives "100". A failure
                                                // here is only logged and the ripple is still tried.
                                                speedMethod.invoke(hanvon.einkService,
                                                        speedBits != 0 ? speedBits != 128 ? "100" : "50" : "200");
                                            } catch (Throwable e) {
                                                Log.w("HanvonRipple", "Hanvon setRegalRippleSpeed failed", e);
                                            }
                                        }
                                        Method rippleMethod = hanvon.rippleMethod;
                                        Intrinsics.checkNotNull(rippleMethod);
                                        Object einkService = hanvon.einkService;
                                        int ordinal = RangesKt.coerceAtMost(rotation, 3);
                                        // Forward turns take codes from rippleCodesA and backward
                                        // turns from rippleCodesB, indexed by the rotation capped
                                        // at 3.
                                        rippleMethod.invoke(einkService, forward
                                                ? HanvonRippleController.rippleCodesA[ordinal]
                                                : HanvonRippleController.rippleCodesB[ordinal]);
                                        // The posted task carries the same lock token that the
                                        // removeCallbacksAndMessages call above clears, and it
                                        // runs 300 ms after arming.
                                        handler.postAtTime(new PostedRunnable(hanvon, 6), obj, SystemClock.uptimeMillis() + 300L);
                                        armed = true;
                                    } catch (Throwable e) {
                                        // On failure the ripple path is disabled for later calls
                                        // and restoreRipple runs before the reply of false.
                                        hanvon.disabled = true;
                                        Log.w("HanvonRipple", "Hanvon armPageTurn failed, disabled for this session", e);
                                        hanvon.restoreRipple();
                                    }
                                }
                            } else {
                                controller.resolveEpdc();
                                if (!controller.broken && controller.postCommand != null) {
                                    int rotation = controller.currentRotation();
                                    // Four rotation maps cover the axis and direction
                                    // combinations. Rotation indexes them directly here, without
                                    // the cap used on the other paths.
                                    int base = !vertical
                                            ? forward ? EpdcController.rotationMapA[rotation] : EpdcController.rotationMapB[rotation]
                                            : forward ? EpdcController.rotationMapC[rotation] : EpdcController.rotationMapD[rotation];
                                    try {
                                        Method postCommand = controller.postCommand;
                                        Intrinsics.checkNotNull(postCommand);
                                        // speedBits is OR-ed with the map entry into one number.
                                        // For example, speedBits 64 with base 2 sends
                                        // "next-effect-type 66". The null receiver means
                                        // postCommand is called as a static method.
                                        postCommand.invoke(null, "next-effect-type " + (speedBits | base));
                                        Method forceNextPostMode = controller.forceNextPostMode;
                                        if (forceNextPostMode != null) {
                                            try {
                                                // The forced post mode is optional. If it is missing
                                                // or fails, the command already sent still counts as
                                                // armed.
                                                forceNextPostMode.invoke(null, 16777315);
                                            } catch (Throwable e) {
                                                Log.w("IReaderEpdc", "EPDC setForceNextPostMode failed", e);
                                            }
                                        }
                                        armed = true;
                                    } catch (Throwable e) {
                                        // A failed command marks the controller broken. Both
                                        // isSupported and later armPageTurn calls then skip the
                                        // EPDC path.
                                        controller.broken = true;
                                        Log.w("IReaderEpdc", "EPDC armPageTurn failed, disabled for this session", e);
                                    }
                                }
                            }
                            // armed is false when no path was usable or the chosen path failed.
                            result.success(armed);
                            return;
                        }
                        case "diagnostics": {
                            BigmeEinkBridge bridge = BigmeEinkBridge.INSTANCE;
                            controller.resolveEpdc();
                            boolean supported = ((!controller.broken && controller.postCommand != null)
                                    || controller.usesAlternateDriver() || controller.canUseRipple());
                            // Bigme is reported when the alternate driver is in use, or when no EPDC
                            // command was found and the Bigme class resolves.
                            boolean bigme = controller.usesAlternateDriver();
                            if (!bigme && controller.postCommand == null) {
                                // resolve is only attempted when the EPDC lookup found no
                                // postCommand, so an EPDC device never probes the bridge class.
                                bridge.resolve(reflector.activity);
                                bigme = BigmeEinkBridge.found;
                            }
                            Map map;
                            if (bigme) {
                                d4.c_2[] baseEntries = {
                                        new d4.c_2("platform", "bigme"),
                                        new d4.c_2("supported", supported),
                                        new d4.c_2("manufacturer", Build.MANUFACTURER),
                                        new d4.c_2("brand", Build.BRAND),
                                        new d4.c_2("model", Build.MODEL),
                                        new d4.c_2("sdk", Build.VERSION.SDK_INT),
                                        new d4.c_2("display", Build.DISPLAY)};
                                // The device fields here are shared with the ripple report below.
                                // Bridge and hook fields are merged in after them.
                                Map baseMap = e4.x_2.a0(baseEntries);
                                // install runs before versionTooLow and broken are read, so those
                                // flags show the outcome of an install attempt.
                                reflector.install();
                                d4.c_2[] bridgeEntries = {
                                        new d4.c_2("bigmeClassFound", BigmeEinkBridge.found),
                                        new d4.c_2("bigmeResolveError", BigmeEinkBridge.resolveError),
                                        new d4.c_2("bigmeVersion", BigmeEinkBridge.getSystemProperty("ro.build.versionName")),
                                        new d4.c_2("supportEinkAnimation", BigmeEinkBridge.getSystemProperty("ro.vendor.xrz.support_eink_animation")),
                                        new d4.c_2("phyRotation", BigmeEinkBridge.getSystemProperty("ro.vendor.xrz.phy_rotation"))};
                                Map bridgeMap = e4.x_2.a0(bridgeEntries);
                                d4.c_2[] hookEntries = {
                                        new d4.c_2("bigmeVersionTooLow", reflector.versionTooLow),
                                        new d4.c_2("bigmeBroken", reflector.broken)};
                                // MapsKt.plus lets later maps win on key clashes. The three key
                                // sets here are distinct, so nothing is overwritten.
                                map = MapsKt.plus(baseMap, MapsKt.plus(bridgeMap, e4.x_2.a0(hookEntries)));
                            } else if (controller.canUseRipple() || (controller.postCommand == null && hanvon.isHanvonDevice)) {
                                d4.c_2[] baseEntries = {
                                        new d4.c_2("platform", "hanvon"),
                                        new d4.c_2("supported", supported),
                                        new d4.c_2("manufacturer", Build.MANUFACTURER),
                                        new d4.c_2("brand", Build.BRAND),
                                        new d4.c_2("model", Build.MODEL),
                                        new d4.c_2("sdk", Build.VERSION.SDK_INT),
                                        new d4.c_2("display", Build.DISPLAY)};
                                Map baseMap = e4.x_2.a0(baseEntries);
                                d4.c_2[] hanvonEntries = {
                                        new d4.c_2("hanvonBrand", hanvon.isHanvonDevice),
                                        new d4.c_2("hanvonRipple", hanvon.rippleMethod != null ? hanvon.rippleMethod.toString() : null),
                                        new d4.c_2("hanvonSpeed", hanvon.rippleSpeedMethod != null ? hanvon.rippleSpeedMethod.toString() : null),
                                        new d4.c_2("hanvonBypass", hanvon.hiddenApiBypassed),
                                        new d4.c_2("hanvonResolveError", hanvon.resolveError),
                                        new d4.c_2("hanvonBroken", hanvon.disabled)};
                                map = MapsKt.plus(baseMap, e4.x_2.a0(hanvonEntries));
                            } else {
                                String smartOs;
                                try {
                                    // Reads a system property through reflection. Any failure, or
                                    // a non-String result, leaves smartOs null instead of failing
                                    // the whole report.
                                    Object value = Class.forName("android.os.SystemProperties")
                                            .getMethod("get", String.class)
                                            .invoke(null, "ro.build.versionCode");
                                    smartOs = value instanceof String ? (String) value : null;
                                } catch (Throwable e) {
                                    smartOs = null;
                                }
                                Method postCommand = controller.postCommand;
                                Method forceNextPostMode = controller.forceNextPostMode;
                                d4.c_2[] entries = {
                                        new d4.c_2("platform", "ireader"),
                                        new d4.c_2("manufacturer", Build.MANUFACTURER),
                                        new d4.c_2("brand", Build.BRAND),
                                        new d4.c_2("model", Build.MODEL),
                                        new d4.c_2("smartOs", smartOs),
                                        new d4.c_2("postCommand", postCommand != null ? postCommand.toString() : null),
                                        new d4.c_2("forceNextPostMode", forceNextPostMode != null ? forceNextPostMode.toString() : null)};
                                // A LinkedHashMap keeps the entries in insertion order. The
                                // capacity is sized for the seven base entries, and the extra keys
                                // below may grow it.
                                LinkedHashMap<String, Object> details = new LinkedHashMap<>(MapsKt.mapCapacity(7));
                                e4.x_2.c0(details, entries);
                                // The deeper fields are added only when no path is supported, to
                                // show why the EPDC lookup failed.
                                if (!supported) {
                                    Class<?> cls = controller.epdcClass;
                                    details.put("sdk", Build.VERSION.SDK_INT);
                                    details.put("display", Build.DISPLAY);
                                    details.put("classFound", cls != null);
                                    details.put("resolveError", controller.resolveError);
                                    details.put("broken", controller.broken);
                                    // methods stays null when the class was not found, so the key
                                    // is still present with a null value.
                                    Object methods = null;
                                    if (cls != null) {
                                        try {
                                            Method[] declaredMethods = cls.getDeclaredMethods();
                                            ArrayList<String> names = new ArrayList<>(declaredMethods.length);
                                            for (Method method : declaredMethods) {
                                                names.add(method.toString());
                                            }
                                            // Lists of zero or one entry are copied as they are.
                                            // Longer lists are sorted lexicographically by their
                                            // toString text, so the output order is stable across
                                            // runs.
                                            if (names.size() <= 1) {
                                                methods = CollectionsKt.toList(names);
                                            } else {
                                                Comparable[] sorted = names.toArray(new Comparable[0]);
                                                if (sorted.length > 1) {
                                                    Arrays.sort(sorted);
                                                }
                                                methods = ArraysKt.toList(sorted);
                                            }
                                        } catch (Throwable e) {
                                            // A listing failure is reported as a one-element list
                                            // holding the exception text instead of failing the
                                            // call.
                                            methods = CollectionsKt.listOf("<list failed: " + e + ">");
                                        }
                                    }
                                    details.put("methods", methods);
                                }
                                map = details;
                            }
                            result.success(map);
                            return;
                        }
                        default:
                            break;
                    }
                }
                result.notImplemented();
                return;
            }
        }
    }

    @Override
    public void a(Object source) {
        switch (kind) {
            case 24: {
                f0.A_2 owner = (f0.A_2) target;
                ((f0.I_2) source).z(owner);
                return;
            }
            case 25: {
                f0.e_2 owner = (f0.e_2) target;
                ((f0.I_2) source).D(owner);
                return;
            }
            case 26: {
                h0.c_2 owner = (h0.c_2) target;
                ((f0.I_2) source).x(owner);
                return;
            }
            case 27: {
                m0.w_2 owner = (m0.w_2) target;
                ((f0.I_2) source).z(owner.a.K);
                return;
            }
            case 28: {
                f0.C_2 owner = (f0.C_2) target;
                ((f0.I_2) source).A(owner);
                return;
            }
            default: {
                List owner = (List) target;
                ((f0.I_2) source).j(owner);
                return;
            }
        }
    }

    @Override
    public void accept(Object event) {
        switch (kind) {
            case 14: {
                d1.h_2 owner = (d1.h_2) target;
                d1.a_2 event2 = (d1.a_2) event;
                // The sample is built from the event's b plus the value of l2.g_2.l over a and c.
                // It is added to owner.c for every event.
                d1.g_2 sample = new d1.g_2(event2.b, l2.g_2.l(event2.a, event2.c));
                owner.c.add(sample);
                long j = owner.j;
                // owner.b is called only when owner.j holds -9223372036854775807 or the event's b
                // is at or after j. With j = 1000, an event with b = 999 is stored but not passed
                // on, while b = 1000 is passed.
                if (j == -9223372036854775807L || event2.b >= j) {
                    owner.b(sample);
                }
                return;
            }
            default:
                ((Y2.z_2) target).a((d1.a_2) event);
                return;
        }
    }

    @Override
    public Object apply(Object defaultData) {
        // Returns its argument as given. The cast throws if the value is not an a1.t_2.
        return (a1.t_2) defaultData;
    }

    @Override
    public Object b(P4.b_2 classOfT) {
        // The argument is ignored, so every call returns the same target.
        return (P4.c_2) target;
    }

    @Override
    public Object c() {
        switch (kind) {
            case 16: {
                // The query's cursor and a c2.a_2 callback, built with the store, an empty
                // HashMap, the builder and 3, go to e2.i.h. Its result is returned as a2.a_2.
                e2.i store = (e2.i) target;
                int defaultValue = a2.a_2.e;
                O3.o_2 builder = new O3.o_2();
                builder.b = null;
                builder.c = new ArrayList<>();
                builder.d = null;
                builder.a = "";
                HashMap hashMap = new HashMap<>();
                SQLiteDatabase db = store.a();
                // endTransaction sits in finally and the transaction is marked successful only
                // after the read completes, so a throw ends it without a commit.
                db.beginTransaction();
                a2.a_2 metrics;
                try {
                    metrics = (a2.a_2) e2.i.h(
                            db.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                                    new String[0]),
                            new c2.a_2(store, hashMap, builder, 3));
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return metrics;
            }
            case 17: {
                e2.i sqliteEventStore = (e2.i) target;
                // The cutoff is store.b.k() minus store.d.d. For example, 10,000 and 3,000 give
                // 7,000, which is handed to the e2.f_2 task run through store.c.
                long cutoff = sqliteEventStore.b.k() - sqliteEventStore.d.d;
                return (Integer) sqliteEventStore.c(new e2.f_2(sqliteEventStore, cutoff));
            }
            case 18: {
                e2.i store = (e2.i) ((d2.i) target).i;
                SQLiteDatabase db = store.a();
                db.beginTransaction();
                try {
                    // Both statements share one transaction. Clearing the table and stamping
                    // last_metrics_upload_ms with store.b.k() either both commit or neither does.
                    db.compileStatement("DELETE FROM log_event_dropped").execute();
                    db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.b.k())
                            .execute();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return null;
            }
            default: {
                d2.j_2 uploader = (d2.j_2) target;
                SQLiteDatabase db = ((e2.i) uploader.b).a();
                db.beginTransaction();
                ArrayList<Object> backendsAndPriority;
                try {
                    // The join keeps only contexts that still have rows in events, and distinct
                    // stops a context from appearing once per event.
                    Cursor c = db.rawQuery(
                            "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                            new String[0]);
                    try {
                        backendsAndPriority = new ArrayList<>();
                        while (c.moveToNext()) {
                            D3.b_2 builder = X1.j_2.a();
                            builder.N(c.getString(1));
                            // Column 2 holds the stored priority number, mapped back through
                            // h2.a_2.b.
                            builder.d = h2.a_2.b(c.getInt(2));
                            String extras = c.getString(3);
                            // Extras are stored as Base64 text. Flag 0 uses the default alphabet,
                            // and a NULL column gives null bytes.
                            builder.c = extras == null ? null : Base64.decode(extras, 0);
                            backendsAndPriority.add(builder.j());
                        }
                    } finally {
                        // The cursor is closed even if building a context throws, and the outer
                        // finally still ends the transaction.
                        c.close();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // The collected contexts are handed on only after the transaction has ended, so no
                // database transaction is open while uploader.c.a runs.
                for (Object context : backendsAndPriority) {
                    uploader.c.a((X1.j_2) context, 1, false);
                }
                return null;
            }
        }
    }

    public V1.b_2 d(D3.b_2 request) throws IOException {
        V1.c_2 backend = (V1.c_2) target;
        URL url = (URL) request.b;
        String tag = Y4.h_2.D("CctTransportBackend");
        if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        // Redirects are not followed automatically. A 301, 302 or 307 answer is returned below
        // with its Location as the new URL for the caller.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(backend.g);
        connection.setDoOutput(true);
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/");
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) request.d;
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Closing the resources in reverse order finishes the gzip stream, then the socket stream.
        // The request body is therefore complete before getResponseCode reads the reply.
        try (OutputStream os = connection.getOutputStream();
                OutputStream gzipStream = new GZIPOutputStream(os)) {
            e1.i payload = backend.a;
            W1.i batch = (W1.i) request.c;
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipStream));
            f3.d_2 config = (f3.d_2) payload.b;
            f3.e_2 writer = new f3.e_2(bufferedWriter, config.a, config.b, config.c, config.d);
            writer.e(batch);
            writer.g();
            // The BufferedWriter is not a try resource, so this flush is what pushes its buffered
            // text into the gzip stream before that stream is closed.
            writer.b.flush();
        } catch (ConnectException | UnknownHostException e) {
            // Failing to reach the host maps to 500.
            Y4.h_2.x("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new V1.b_2(500, null, 0L);
        } catch (d3.b_2 | IOException e) {
            // Encoding or write failures map to 400. Because ConnectException and
            // UnknownHostException are caught first, they never reach this clause.
            Y4.h_2.x("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new V1.b_2(400, null, 0L);
        }
        int statuscode = connection.getResponseCode();
        Integer code = statuscode;
        String statusTag = Y4.h_2.D("CctTransportBackend");
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", code));
        }
        Y4.h_2.u("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        Y4.h_2.u("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        if (statuscode == HttpURLConnection.HTTP_MOVED_TEMP || statuscode == HttpURLConnection.HTTP_MOVED_PERM || statuscode == 307) {
            URL parsedRedirectUrl = new URL(connection.getHeaderField("Location"));
            return new V1.b_2(statuscode, parsedRedirectUrl, 0L);
        } else if (statuscode != 200) {
            // Any other non-200 status is passed through with no redirect URL and a wait time of
            // 0.
            return new V1.b_2(statuscode, null, 0L);
        } else {
            // The body is decompressed only when the response itself declares gzip encoding.
            try (InputStream payloadInputStream = connection.getInputStream();
                    InputStream ih = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                            ? new GZIPInputStream(payloadInputStream)
                            : payloadInputStream) {
                BufferedReader input = new BufferedReader(new InputStreamReader(ih));
                // The reply's wait time is the a field of the value W1.m_2.a parses from the body.
                long waitTime = W1.m_2.a(input).a;
                return new V1.b_2(statuscode, null, waitTime);
            }
        }
    }

    @Override
    public long e(long framePresentationTimeStampUs) {
        G0.s_2 metadata = (G0.s_2) target;
        // Multiplying before dividing keeps precision. With e = 44,100 and a timestamp of 500,000,
        // the product divided by 1,000,000 gives 22,050, where dividing first would give 0. The
        // product is passed with 0 and j - 1 to i0.t_2.j.
        return i0.t_2.j(framePresentationTimeStampUs * metadata.e / 1000000L, 0L, metadata.j - 1L);
    }

    @Override
    public void reply(Object response) {
        // This handler's target is another ChannelHandler, and the target of that one is the
        // EventResponseHandler being answered.
        ChannelHandler handler = (ChannelHandler) target;
        boolean handled = false;
        // A null reply, a reply that is not valid JSON, and a reply without "handled" all count as
        // not handled. onFrameworkResponse is always called exactly once.
        if (response != null) {
            // Default is not handled if the message isn't in the expected format.
            try {
                handled = ((JSONObject) response).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((KeyEventChannel.EventResponseHandler) handler.target).onFrameworkResponse(handled);
    }

    @Override
    public q0_2 g(View v, q0_2 insets) {
        // Forwards to a static a on another class, with target as the first view, and returns
        // whatever insets that call gives.
        return H5PayActivity.a((View) target, v, insets);
    }

    @Override
    public Object get() {
        switch (kind) {
            case 22:
                // The cast only checks the type, so the same target object comes back for every
                // kind.
                return (m0.j_2) target;
            default:
                return (ChannelHandler) target;
        }
    }

    public boolean h(O3.j_2 ic, int flags, Bundle bundle) {
        l.t_2 editor = (l.t_2) target;
        int sdkInt = Build.VERSION.SDK_INT;
        // Permission is requested only on API 25 and above and only when the lowest flag bit is
        // set. If the request fails, the content is refused with false.
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                ((P.g_2) ic.b).g();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable frameworkInputContentInfo = (Parcelable) ((P.g_2) ic.b).b();
            // The caller's bundle is copied rather than changed. A null bundle is replaced by a
            // new empty one.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", frameworkInputContentInfo);
        }
        P.g_2 ci = (P.g_2) ic.b;
        // The ClipData is built from the description and URI obtained from ci.
        ClipData clipData = new ClipData(ci.a(), new ClipData.Item(ci.c()));
        N.c_2 builder;
        // API 31 and above use A0.f_2, and older versions fill an N.d_2 directly. Both are given
        // the ClipData and source 2.
        if (sdkInt >= 31) {
            builder = new A0.f_2(clipData, 2);
        } else {
            N.d_2 dataBuilder = new N.d_2();
            builder = dataBuilder;
            dataBuilder.b = clipData;
            dataBuilder.c = 2;
        }
        builder.p(ci.h());
        builder.setExtras(bundle);
        // Returns true only when N_2.h returns null for the built payload.
        return N_2.h(editor, builder.build()) == null;
    }

    public void i(B.k_2 call) {
        W3.g_2 api = (W3.g_2) target;
        JSONObject json = (JSONObject) call.b;
        // optString returns "" for a missing key, so an empty id is turned into null. The token is
        // kept as is, and can be "".
        String originalExternalTransactionId = json.optString("originalExternalTransactionId");
        if (originalExternalTransactionId.isEmpty()) {
            originalExternalTransactionId = null;
        }
        String externalTransactionToken = json.optString("externalTransactionToken");
        ArrayList<Q1.q_2> products = (ArrayList) call.c;
        ArrayList<Q_2> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(products, 10));
        for (Q1.q_2 product : products) {
            String id = product.a;
            String offerToken = product.c;
            String type = product.b;
            // Only "subs" maps to SUBS. "inapp" and any unknown type both map to INAPP.
            arrayList.add(new Q_2(id, offerToken, type.equals("inapp") ? W3.E_2.INAPP : type.equals("subs") ? W3.E_2.SUBS : W3.E_2.INAPP));
        }
        P_2 alternativeBillingDetail = new P_2(
                originalExternalTransactionId,
                arrayList,
                externalTransactionToken);

        // The reply is routed to BookFoundCallback kind 4 wrapping DispatchFunction kind 11,
        // through a W3.f_2 that carries the channel name.
        DispatchFunction defaultData = new DispatchFunction(11);
        BookFoundCallback callback = new BookFoundCallback(defaultData, 4);
        BinaryMessenger messenger = api.a;
        MessageCodec messageCodec = (MessageCodec) W3.g_2.b.getValue();
        // A new channel is built for each call on the same messenger, codec and name. The null
        // task queue uses the messenger's default queue.
        BasicMessageChannel channel = new BasicMessageChannel(messenger,
                "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.userSelectedalternativeBilling",
                messageCodec, null);

        // The details are sent as a one-element list, and the reply, when it arrives, goes to the
        // W3.f_2 handler.
        channel.send(CollectionsKt.listOf(alternativeBillingDetail),
                new W3.f_2(callback,
                        "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.userSelectedalternativeBilling", 2));
    }
}
