/*
 * Adapts the SDK's user interface to this channel. The constructor runs OwnSDK init with MNWSDK's
 * params, then sets up each login controller whose credentials are present. WX and QQ app ids come
 * from SDKParams, while the Tap client id and token are read from application meta-data and must
 * both be non-empty. Login requests go straight to OwnSDK.loginCustom with the stored activity.
 * isSupportMethod answers only from the fixed method list.
 */
package com.lorvera.rhsdk.login;

import android.app.Activity;
import android.text.TextUtils;

import com.lorvera.rhsdk.CustomListener;
import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.MNWUserAdapter;
import com.lorvera.rhsdk.SDKParams;
import com.lorvera.rhsdk.SDKTools;
import com.lorvera.rhsdk.login.qq.MiniQQController;
import com.lorvera.rhsdk.pay.wx.MiniWxController;
import com.lorvera.rhsdk.tap.MiniTapController;
import com.lorvera.rhsdk.utils.Arrays;

public class OwnUser extends MNWUserAdapter {

    private static final String KEY_WX_APP_ID = "MNWRH_WX_APPID";
    private static final String KEY_QQ_APP_ID = "QQ_APPID";
    private static final String KEY_TAP_CLIENT_ID = "TAPTAP_clientId";
    private static final String KEY_TAP_CLIENT_TOKEN = "TAPTAP_clientToken";

    /**
     * Checked by isSupportMethod through the Arrays.contain helper.
     */
    private String[] supportedMethods = {
            "login", "ownpay"
    };

    private final Activity context;

    public OwnUser(Activity context) {
        this.context = context;
        SDKParams sdkParams = MNWSDK.getInstance().getSDKParams();
        // OwnSDK init runs before any controller init, so its result 1 is reported first.
        OwnSDK.getInstance().initSDK(sdkParams);

        //init WX
        String appId = sdkParams.getString(KEY_WX_APP_ID);
        if (!TextUtils.isEmpty(appId))
            MiniWxController.getInstance().init(context, appId);

        //init QQ
        String qqAppId = sdkParams.getString(KEY_QQ_APP_ID);
        if (!TextUtils.isEmpty(qqAppId))
            MiniQQController.getInstance().init(context, qqAppId);

        //init Tap
        String tapClientId = SDKTools.getMetaData(MNWSDK.getInstance().getApplication(), KEY_TAP_CLIENT_ID);
        String tapClientToken = SDKTools.getMetaData(MNWSDK.getInstance().getApplication(), KEY_TAP_CLIENT_TOKEN);
        if (!TextUtils.isEmpty(tapClientId) && !TextUtils.isEmpty(tapClientToken)) {
            // The Tap controller also receives MNWSDK's test flag.
            MiniTapController.getInstance().init(context, tapClientId, tapClientToken, MNWSDK.getInstance().isIsTest());
        }
    }

    @Override
    public void loginCustom(String customData) {
        OwnSDK.getInstance().loginCustom(context, customData);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void evokeAppUpdate(String market, CustomListener listener) {
        // Only the exact, case-sensitive market "TapTap" starts an update; other values do nothing
        // and the listener is not called.
        if ("TapTap".equals(market)) {
            MiniTapController.getInstance().update(
                    MNWSDK.getInstance().getContext(),
                    new MiniTapController.TapApiCallback() {
                        @Override
                        public void onUpdateCancel() {
                            // Only cancellation is forwarded, and a null listener is allowed.
                            if (listener != null) {
                                listener.onUpdateCancel();
                            }
                        }
                    });
        }
    }
}
