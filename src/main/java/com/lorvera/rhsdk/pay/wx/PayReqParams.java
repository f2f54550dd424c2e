/*
 * Carries the fields of a WeChat app-pay request, filled from the created order through its
 * setters and read back through its getters when the request is built. The package value has no
 * field or setter and is the same for every order. The nonce, timestamp and sign are kept as
 * strings exactly as they arrive.
 */
package com.lorvera.rhsdk.pay.wx;

/** WeChat app-pay fields from the created order. */
public class PayReqParams {
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    /** WeChat's fixed package value for app pay. */
    public String getPackageValue() {
        // Returned as a constant, so it cannot differ from one order to another.
        return "Sign=WXPay";
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
