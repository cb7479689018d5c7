package com.tencent.mm.opensdk.modelpay;

// Stands in for the WeChat open SDK's PayReq (billing, not served by any registry): the signed
// order fields a payment request carries.
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
