package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

// Stands in for the Alipay SDK's PayTask (billing, not served by any registry). No Alipay cashier
// runs here, so every order ends the way the SDK reports a payment the user left: resultStatus
// 6001 (cancelled), nothing paid.
public class PayTask {
    public final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers the cashier's outcome for the signed order string. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        answer.put("result", "");
        answer.put("memo", "user cancelled");
        return answer;
    }
}
