package com.tencent.mm.opensdk.openapi;

import android.content.Context;

// Stands in for the WeChat open SDK's WXAPIFactory (not served by any registry).
public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI(context, appId);
    }
}
