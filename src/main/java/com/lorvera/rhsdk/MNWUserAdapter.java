package com.lorvera.rhsdk;

import com.lorvera.rhsdk.bean.UConfigs;

/**
 * A channel's user plugin. The defaults answer for what a channel does not offer, through the
 * result codes the bridge maps: login() 5, product queries 80 (not 79), third-account binding 52;
 * logout ends the session (token cleared, result 8, then the listener's onLogout).
 */
public abstract class MNWUserAdapter {

    public abstract void loginCustom(String customData);

    public abstract boolean isSupportMethod(String methodName);

    public abstract void evokeAppUpdate(String market, CustomListener listener);

    public void login() {
        MNWSDK.getInstance().onResult(5, "login() is not offered by this channel, use loginCustom");
    }

    public void submitExtraData(UserExtraData data) {
        MNWLogger.getInstance().d("submitExtraData: " + data);
    }

    public void querySaleProducts(String[] skus, int productType, CustomListener listener) {
        listener.onSaleGoodsCallback(80, "product query is not offered by this channel", "");
    }

    public void logout() {
        MNWSDK.getInstance().updateUToken(null);
        UConfigs.state = 3;
        MNWSDK.getInstance().onResult(8, "logout success");
        MNWSDK.getInstance().onLogout();
    }

    public void thirdAccountBind(String thirdPlatform, String unifiedToken) {
        MNWSDK.getInstance().onResult(52, "third account binding is not offered by this channel");
    }
}
