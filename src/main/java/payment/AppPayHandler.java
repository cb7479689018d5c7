/*
 * Dispatches three payment calls on the method name held in call.b. call.c is used as the argument
 * map when it is a Map, and as no arguments otherwise. The WeChat check asks the package manager
 * for the WeChat package. The WeChat path fills a PayReq from string arguments and sends it
 * through the WeChat SDK. The Alipay path runs the Alipay cashier on a new thread and posts its
 * outcome back to the main looper.
 */
package payment;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import app.brivilin.MainActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * The main channel's app-pay methods: whether WeChat is installed, a WeChat payment request and an
 * Alipay order. The method name is read from the call itself.
 */
public final class AppPayHandler {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    private AppPayHandler() {
    }

    public static void handle(MainActivity activity, B.k_2 call, O3.k_2 result) {
        String method = (String) call.b;
        // Any argument that is not a map counts as no arguments, so every later text lookup yields
        // null and the pay paths report missing parameters.
        Map<?, ?> args = call.c instanceof Map ? (Map<?, ?>) call.c : null;
        switch (method) {
            case "appPayIsWechatInstalled" -> result.c(isWechatInstalled(activity));
            case "appPayWechat" -> payWechat(activity, args, result);
            case "appPayAlipay" -> payAlipay(activity, args, result);
            default -> result.a();
        }
    }

    static boolean isWechatInstalled(MainActivity activity) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed or not
            // visible to the app; that exception is the false case.
            activity.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Answers whether WeChat took the signed payment request. */
    static void payWechat(MainActivity activity, Map<?, ?> args, O3.k_2 result) {
        PayReq req = new PayReq();
        req.appId = text(args, "appId");
        req.partnerId = text(args, "partnerId");
        req.prepayId = text(args, "prepayId");
        req.packageValue = text(args, "packageValue");
        req.nonceStr = text(args, "nonceStr");
        req.timeStamp = text(args, "timeStamp");
        req.sign = text(args, "sign");
        // All seven fields are required. An empty string counts as missing, because text turns it
        // into null.
        if (req.appId == null || req.partnerId == null || req.prepayId == null || req.packageValue == null
                || req.nonceStr == null || req.timeStamp == null || req.sign == null) {
            result.b("INVALID_ARGUMENT", "Missing WeChat pay parameters", null);
            return;
        }
        // The API object is created and registered with the appId taken from the request itself,
        // so each call registers whatever id the caller sent.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId, true);
        api.registerApp(req.appId);
        result.c(api.sendReq(req));
    }

    /** The cashier blocks, so it runs off the main thread; its result map is answered on the main thread. */
    static void payAlipay(MainActivity activity, Map<?, ?> args, O3.k_2 result) {
        String orderInfo = text(args, "orderInfo");
        if (orderInfo == null) {
            result.b("INVALID_ARGUMENT", "Missing Alipay order info", null);
            return;
        }
        // The handler is created on the calling thread but bound to the main looper, so the post
        // below always runs on the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // payV2 blocks this worker thread until the cashier finishes. Its outcome map is
            // passed to result.c unchanged.
            Map<String, String> outcome = new PayTask(activity).payV2(orderInfo, true);
            main.post(() -> result.c(outcome));
        }, "AppPayAlipay").start();
    }

    /** A non-empty string argument, or null. */
    private static String text(Map<?, ?> args, String key) {
        Object value = args != null ? args.get(key) : null;
        // Values that are not strings also count as missing. For example, a timeStamp sent as a
        // number yields null and fails the WeChat check.
        return value instanceof String && !((String) value).isEmpty() ? (String) value : null;
    }
}
