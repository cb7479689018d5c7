/*
 * Tests the app-pay methods of the main channel. An installed check is answered from the package
 * manager, and two payment calls never report a payment taken here. Each payment call refuses an
 * order that lacks a required field with INVALID_ARGUMENT.
 */
package app.brivilin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

/** Job 13: the app-pay methods of the main channel (the SDK stand-ins never take a payment). */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    private static final String CH = "app.brivilin.channel";

    @Test
    public void wechatInstalledIsAskedOfThePackageManager() {
        Host app = TestApp.start();
        // Answers false until a package named com.tencent.mm is installed in the shadow package
        // manager.
        assertEquals("success false", app.call(CH, "appPayIsWechatInstalled", null).toString());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.activity.getPackageManager()).installPackage(wechat);
        assertEquals("success true", app.call(CH, "appPayIsWechatInstalled", null).toString());
    }

    @Test
    public void wechatPaymentIsNotTakenAndNeedsEveryOrderField() {
        Host app = TestApp.start();
        Map<String, Object> order = TestApp.map("appId", "wx1", "partnerId", "p", "prepayId", "pp",
                "packageValue", "Sign=WXPay", "nonceStr", "n", "timeStamp", "1", "sign", "s");
        // With all seven fields present the reply is success false; removing only "sign" turns it
        // into an argument error.
        assertEquals("success false", app.call(CH, "appPayWechat", order).toString());
        order.remove("sign");
        assertEquals("error INVALID_ARGUMENT Missing WeChat pay parameters", app.call(CH, "appPayWechat", order).toString());
    }

    @Test
    public void alipayOrderEndsCancelledAndNeedsOrderInfo() {
        Host app = TestApp.start();
        Host.Reply reply = app.call(CH, "appPayAlipay", TestApp.map("orderInfo", "app_id=1&sign=x"));
        assertEquals("6001", ((Map<?, ?>) reply.value).get("resultStatus"));
        // A plain string instead of a map counts as missing order info.
        assertEquals("error INVALID_ARGUMENT Missing Alipay order info", app.call(CH, "appPayAlipay", "x").toString());
    }
}
