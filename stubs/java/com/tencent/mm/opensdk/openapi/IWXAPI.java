package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

// Stands in for the WeChat open SDK's IWXAPI (billing, not served by any registry; a class here,
// an interface there). No WeChat app takes requests here, so a payment request is never delivered:
// sendReq answers false and nothing is paid.
public class IWXAPI {
    public final Context context;
    public String appId;

    public IWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public boolean registerApp(String appId) {
        if (appId == null || appId.isEmpty()) return false;
        this.appId = appId;
        return true;
    }

    /** True when the request reached WeChat; here it never does. */
    public boolean sendReq(PayReq req) {
        return false;
    }
}
