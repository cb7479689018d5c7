/*
 * Routes Flutter method-channel calls from the Dart side into the activity, with kind choosing
 * between two channels. Kind 0 matches the method name against a fixed chain of names. It answers
 * small queries inline, passes others to activity methods that take the result object, and
 * launches coroutine jobs on the activity's scope for slower work, handing them the result. Every
 * other kind serves the physical page-turn key channel, editing the activity's key-code sets and
 * recording flag in place. In both channels, an exception that reaches the outer catch becomes an
 * error reply carrying the exception message, and unknown names get notImplemented.
 */
package app.brivilin.support;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import app.brivilin.DataTransferForegroundService;
import app.brivilin.MainActivity;
import app.brivilin.MethodNames;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Set;

import common.DataTransferIntents;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import payment.AppPayHandler;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

/** Channel callback adapter for Kotlin lambdas. */
public final class MethodChannelHandler implements MethodChannel.MethodCallHandler {
    /**
     * 0 selects the main channel; every other value selects the page-turn key channel.
     */
    public final int kind;
    /**
     * Supplies the coroutine scope, preferences, key-binding sets and helper methods that both
     * branches read and change.
     */
    public final MainActivity activity;

    public MethodChannelHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (kind) {
            case 0: {
                // Main method channel.
                MainActivity activity2 = activity;
                // Branches that launch a job on this scope return at once and pass the result
                // object into the job, so the handler itself sends no reply for them.
                CoroutineScope coroutineScope = activity2.coroutineScope;
                Intrinsics.checkNotNullParameter(call, "call");
                Object invocation = call.arguments;
                String actionName = call.method;
                Log.d("MainActivity", "Received method call: " + actionName);
                try {
                    // The overlay gets the first look at every call; when it returns true dispatch
                    // stops, so a name it claims hides any same-named branch below.
                    if (DesktopLyricsOverlay.handleMethodCall(call, result)) return;
                    if (Intrinsics.areEqual(actionName, "getSystemFonts")) {
                        List<?> families = MainActivity.listSystemFonts();
                        Log.d("MainActivity", "Returning " + families.size() + " system fonts");
                        result.success(families);
                        return;
                    }
                    // This method name comes from MethodNames rather than a literal, and the call
                    // is served by a LoadMapJob launched on the scope.
                    if (Intrinsics.areEqual(actionName, MethodNames.INSTANCE.getGuardedMethod$app_release())) {
                        BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadMapJob(result, activity2));
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "setSensorOrientation")) {
                        // 10 is Android's SCREEN_ORIENTATION_FULL_SENSOR, letting the sensor
                        // rotate the screen to any of the four orientations.
                        activity2.setRequestedOrientation(10);
                        result.success(null);
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "recognizeSystemOcr")) {
                        // Only a raw byte array counts; a missing, wrongly typed or zero-length
                        // argument gets INVALID_ARGUMENT before any job starts.
                        byte[] imageBytes = invocation instanceof byte[] ? (byte[]) invocation : null;
                        if (imageBytes == null || imageBytes.length == 0) {
                            result.error("INVALID_ARGUMENT", "Expected non-empty encoded image bytes", null);
                            return;
                        }
                        BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OcrDecoder(result, activity2, imageBytes));
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "saveVideoToGallery")) {
                        activity2.saveVideoFile(invocation, result);
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "startSmartBookScan")) {
                        // Both scan branches call ensureSingletonHelper first, so the scanner is
                        // set up before it is started or stopped.
                        activity2.ensureSingletonHelper();
                        activity2.scanBooks(invocation, result);
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "stopBookScan")) {
                        activity2.ensureSingletonHelper();
                        try {
                            BookScanner scanner = activity2.getSingletonHelper();
                            if (scanner == null) {
                                // A null scanner raises UninitializedPropertyAccessException,
                                // which the inner catch turns into STOP_FAILED rather than
                                // NATIVE_ERROR.
                                Intrinsics.throwUninitializedPropertyAccessException("bookScanner");
                                throw null;
                            }
                            scanner.stopMonitoring();
                            scanner.scope = null;
                            result.success(null);
                        } catch (Exception ex) {
                            result.error("STOP_FAILED", ex.getMessage(), null);
                        }
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "getWordRange")) {
                        // call.argument reads keys from a map argument; a position that is not an
                        // Integer throws ClassCastException on assignment and ends as
                        // NATIVE_ERROR.
                        String text = call.argument("text");
                        Integer position = call.argument("position");
                        if (text == null || position == null) {
                            result.error("INVALID_ARGUMENT", "Missing text or position", null);
                            return;
                        }
                        result.success(MainActivity.findWordRange(position, text));
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "setAlternateIcon")) {
                        activity2.setAlternateIcon(invocation instanceof String ? (String) invocation : null, result);
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "updateNativeSplashSnapshot")) {
                        Map<?, ?> args = invocation instanceof Map ? (Map<?, ?>) invocation : null;
                        // A missing map or snapshot key passes null on, and success is sent as
                        // soon as saveSplashSnapshot returns.
                        activity2.saveSplashSnapshot(args != null ? args.get("snapshot") : null);
                        result.success(null);
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "setStartupLayoutHideNavigation")) {
                        Boolean raw = invocation instanceof Boolean ? (Boolean) invocation : null;
                        // A missing or non-boolean argument means hide is true.
                        boolean hide = raw != null ? raw.booleanValue() : true;
                        SharedPreferences prefs = activity2.getSharedPreferences(activity2.splashPrefsName, 0);
                        String key = activity2.hideNavigationKey;
                        // Preferences are written only when the key is absent or holds the other
                        // value; apply stores to disk asynchronously, and success is sent without
                        // waiting.
                        if (!prefs.contains(key) || prefs.getBoolean(key, true) != hide) {
                            prefs.edit().putBoolean(key, hide).apply();
                        }
                        result.success(null);
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "removeNativeSplashOverlay")) {
                        FlutterEngine engine = FlutterEngineCache.getInstance().get("audio_service_engine");
                        if (engine != null) new WeakReference<>(engine);
                        result.success(null);
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "getPendingOpenWithFiles")) {
                        BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PendingOpenWithJob(result, activity2, null));
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "acknowledgeOpenWithItems")) {
                        activity2.handleItemIds(invocation, result);
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "cleanupOpenWithFiles")) {
                        BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CleanupOpenWithJob(result, activity2, null));
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "canRequestPackageInstalls")) {
                        // canRequestPackageInstalls exists only from API 26; earlier versions
                        // report true.
                        result.success(Build.VERSION.SDK_INT >= 26 ? activity2.getPackageManager().canRequestPackageInstalls() : true);
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "openBatteryOptimizationSettings")) {
                        // The battery optimization list is tried first, then this app's details
                        // page; false is returned only when both launches throw.
                        boolean opened = true;
                        try {
                            activity2.startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                        } catch (Exception e1) {
                                try {
                                    activity2.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + activity2.getPackageName())));
                                } catch (Exception e2) { opened = false; }
                            }
                        result.success(opened);
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "getInstallerPackageName")) {
                        String pkg = null;
                        try {
                            // From API 30 the installer comes from getInstallSourceInfo, and older
                            // versions use getInstallerPackageName. Any exception leaves pkg null,
                            // so Dart gets null both for an unknown installer and for a failed
                            // lookup.
                            pkg = Build.VERSION.SDK_INT >= 30 ? activity2.getPackageManager().getInstallSourceInfo(activity2.getPackageName()).getInstallingPackageName() : activity2.getPackageManager().getInstallerPackageName(activity2.getPackageName());
                        } catch (Exception e3) { }
                        result.success(pkg);
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "openAppMarket")) {
                        Map<?, ?> args = invocation instanceof Map ? (Map<?, ?>) invocation : null;
                        Object rawPkg = args != null ? args.get("store") : null;
                        // An absent or non-string store value leaves the intent open to any app
                        // that handles market links.
                        String pkg = rawPkg instanceof String ? (String) rawPkg : null;
                        boolean opened;
                        try {
                                // The link targets this app's own package id, and the new-task
                                // flag is added before launch.
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + activity2.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Intrinsics.checkNotNullExpressionValue(intent, "addFlags(...)");
                                // A non-empty store name restricts the intent to that package; if
                                // it cannot handle the link, startActivity throws and the reply is
                                // false.
                                if (pkg != null && pkg.length() != 0) intent.setPackage(pkg);
                                activity2.startActivity(intent);
                                opened = true;
                            } catch (Exception e4) { opened = false; }
                        result.success(opened);
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "installApk")) {
                        Map<?, ?> args = invocation instanceof Map ? (Map<?, ?>) invocation : null;
                        Object rawPath = args != null ? args.get("path") : null;
                        // A missing or non-string path reaches installApk as null.
                        String apkPath = rawPath instanceof String ? (String) rawPath : null;
                        activity2.installApk(apkPath, result);
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "getPendingAndroidCrashReports")) {
                        BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CrashReportsJob(result, activity2, null));
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "acknowledgeAndroidCrashReports")) {
                        activity2.handleIds(invocation, result);
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "startDataTransferBackground")) {
                        // A null title throws NullPointerException, which the inner catch does not
                        // handle, so it reaches the outer catch as NATIVE_ERROR.
                        DataTransferNotificationArgs args = activity2.parseProgressInfo(invocation);
                        try {
                            String title = args.title;
                            Intrinsics.checkNotNullParameter(title, "title");
                            Intent intent = DataTransferIntents.build(activity2, "app.brivilin.data_transfer.START", title, args.body, args.current, args.max, args.indeterminate);
                            // API 26 and later start the service through ContextCompat. Older versions
                            // call startService directly.
                            if (Build.VERSION.SDK_INT >= 26) {
                                androidx.core.content.ContextCompat.startForegroundService(activity2, intent);
                            } else {
                                activity2.startService(intent);
                            }
                            result.success(null);
                        } catch (IllegalStateException e) {
                            // On API 31 and later, a rejected foreground start is recognised by
                            // the exception's simple class name or by either of two message texts.
                            // It is logged as a warning and answered with
                            // BACKGROUND_START_NOT_ALLOWED.
                            if (Build.VERSION.SDK_INT >= 31) {
                                if (e.getClass().getSimpleName().equals("ForegroundServiceStartNotAllowedException")) {
                                    Log.w("MainActivity", "Foreground data-transfer service start rejected; Dart transfer will continue", e);
                                    result.error("BACKGROUND_START_NOT_ALLOWED", e.getMessage(), null);
                                    return;
                                }
                                String msg = e.getMessage();
                                if (msg != null && StringsKt.contains(msg, "startForegroundService() not allowed", false)) {
                                    Log.w("MainActivity", "Foreground data-transfer service start rejected; Dart transfer will continue", e);
                                    result.error("BACKGROUND_START_NOT_ALLOWED", e.getMessage(), null);
                                    return;
                                } else {
                                    String msg2 = e.getMessage();
                                    if (msg2 != null && StringsKt.contains(msg2, "mAllowStartForeground false", false)) {
                                        Log.w("MainActivity", "Foreground data-transfer service start rejected; Dart transfer will continue", e);
                                        result.error("BACKGROUND_START_NOT_ALLOWED", e.getMessage(), null);
                                        return;
                                    }
                            }
                            }
                            // Any other IllegalStateException, and every one below API 31, is
                            // rethrown and answered by the outer catch as NATIVE_ERROR.
                            throw e;
                        }
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "updateDataTransferBackground")) {
                        DataTransferNotificationArgs args = activity2.parseProgressInfo(invocation);
                        String title = args.title;
                        Intrinsics.checkNotNullParameter(title, "title");
                        // Updates go through plain startService on every API level, unlike the
                        // start branch, and have no special handling for rejected starts.
                        activity2.startService(DataTransferIntents.build(activity2, "app.brivilin.data_transfer.UPDATE", title, args.body, args.current, args.max, args.indeterminate));
                        result.success(null);
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "completeDataTransferBackground")) {
                        DataTransferNotificationArgs args = activity2.parseProgressInfo(invocation);
                        String title = args.title;
                        Intrinsics.checkNotNullParameter(title, "title");
                        // The completion intent is built by hand and carries the successful flag
                        // in place of the progress values used by start and update.
                        Intent intent = new Intent(activity2, DataTransferForegroundService.class);
                        intent.setAction("app.brivilin.data_transfer.COMPLETE");
                        intent.putExtra("title", title);
                        intent.putExtra("body", args.body);
                        intent.putExtra("successful", args.successful);
                        activity2.startService(intent);
                        result.success(null);
                        return;
                    }
                    if (Intrinsics.areEqual(actionName, "stopDataTransferBackground")) {
                        DataTransferIntents.stop(activity2);
                        result.success(null);
                        return;
                    }
                    // The three payment names share one handler that receives the whole call and
                    // the result object.
                    if (Intrinsics.areEqual(actionName, "appPayIsWechatInstalled") || Intrinsics.areEqual(actionName, "appPayWechat") || Intrinsics.areEqual(actionName, "appPayAlipay")) {
                        AppPayHandler.handle(activity2, call, result);
                        return;
                    }
                    // Names matched by no branch are logged and answered with notImplemented.
                    Log.w("MainActivity", "Method not implemented: " + actionName);
                    result.notImplemented();
                } catch (Exception e) {
                    // Exceptions from any branch, other than those caught inside it, end here as
                    // NATIVE_ERROR; failures inside launched jobs do not pass through this catch.
                    Log.e("MainActivity", "Error handling method call: " + actionName, e);
                    result.error("NATIVE_ERROR", e.getMessage(), null);
                }
                return;
            }
            default: {
                // Physical page-turn key channel.
                MainActivity activity2 = activity;
                // These sets belong to the activity and are edited in place rather than replaced.
                Set<Integer> prevPageKeys = activity2.prevPageKeyCodes;
                Intrinsics.checkNotNullParameter(call, "call");
                // Any exception in the key branches becomes a PHYSICAL_KEY_ERROR reply with its
                // message.
                try {
                    String actionName = call.method;
                    // A call with no method name is treated like an unknown name.
                    if (actionName == null) { result.notImplemented(); return; }
                    switch (actionName) {
                        // Recording mode is just a flag on the activity; these two branches change
                        // nothing else.
                        case "startRecording": activity2.awaitingKeyRecord = true; result.success(null); return;
                        case "stopRecording": activity2.awaitingKeyRecord = false; result.success(null); return;
                        case "setBindings": {
                            // A non-map argument is read as no map, so both key lists then come
                            // from toIntList(null).
                            Map<?, ?> args = call.arguments instanceof Map ? (Map<?, ?>) call.arguments : null;
                            Set<Integer> nextPageKeys = activity2.nextPageKeyCodes;
                            // Both sets are cleared before refilling, so each call replaces the
                            // bindings rather than merging them; a key code present in both lists
                            // ends up in both sets.
                            prevPageKeys.clear();
                            nextPageKeys.clear();
                            prevPageKeys.addAll(MainActivity.toIntList(args != null ? args.get("prevPageKeyCodes") : null));
                            nextPageKeys.addAll(MainActivity.toIntList(args != null ? args.get("nextPageKeyCodes") : null));
                            result.success(null);
                            return;
                        }
                        default: result.notImplemented(); return;
                    }
                } catch (Exception e) { result.error("PHYSICAL_KEY_ERROR", e.getMessage(), null); return; }
            }
        }
    }
}
