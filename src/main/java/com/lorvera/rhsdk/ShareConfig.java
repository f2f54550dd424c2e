/*
 * Reads the WeChat app id for sharing from the SDK settings.
 */
package com.lorvera.rhsdk;

public class ShareConfig {
    public static String getWechatAppid() {
        return MNWSDK.getInstance().getSDKParams().getString("MNWRH_WX_APPID");
    }
}
