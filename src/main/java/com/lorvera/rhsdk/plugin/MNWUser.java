package com.lorvera.rhsdk.plugin;

import com.lorvera.rhsdk.CustomListener;
import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.MNWUserAdapter;
import com.lorvera.rhsdk.UserExtraData;
import com.lorvera.rhsdk.bean.UConfigs;
import com.lorvera.rhsdk.login.bean.LoginResponse;
import com.lorvera.rhsdk.recreate.user.MiniUserTaskClient;
import com.lorvera.rhsdk.recreate.util.AppErrorUtil;
import com.lorvera.rhsdk.verify.UToken;
import com.zentelio.smarttask.base.ISmartCallback;

/** The user side: own accounts on the server, everything else through the channel's user plugin. */
public class MNWUser {
    private static final MNWUser INSTANCE = new MNWUser();
    private MNWUserAdapter userPlugin;

    public static MNWUser getInstance() {
        return INSTANCE;
    }

    public void init(MNWUserAdapter plugin) {
        userPlugin = plugin;
    }

    public boolean isSupport(String method) {
        return userPlugin.isSupportMethod(method);
    }

    /**
     * json carries loginType OWN_ACCOUNT (accountNum, passWord), OWN_PHONE (phone, verifyCode,
     * phoneAreaCode), OWN_REGISTER (accountNum, passWord) or OWN_ONEKEY (token, operator of a one-tap
     * login). A token the server gives becomes the current one and the state 6 (logged in).
     */
    public void ownLogin(String json, IMNWEventResponse<UToken> response) {
        MiniUserTaskClient.getInstance(MNWSDK.getInstance().isIsTest()).ownLogin(json, new ISmartCallback<LoginResponse>() {
            @Override
            public void onSucceed(LoginResponse r) {
                if (r.getTars_ret() == 0 && r.getData() != null) {
                    UToken token = r.wrapUToken();
                    UConfigs.state = 6;
                    MNWSDK.getInstance().setAuthResult(token);
                    response.onSucceed(token);
                } else {
                    response.onFailed(r.getTars_ret(), r.getMessage());
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                response.onFailed(AppErrorUtil.AppError.NETWORK_ERROR.getCode(), String.valueOf(throwable.getMessage()));
            }
        });
    }

    public void login() {
        userPlugin.login();
    }

    /** The own channel logs in with a ThirdLoginPlatform; another channel's loginType is not offered (5). */
    public void login(String customData) {
        if (!customData.contains("ThirdLoginPlatform")) {
            MNWSDK.getInstance().onResult(5, "login " + customData + " is not offered by this channel");
            return;
        }
        userPlugin.loginCustom(customData);
    }

    public void submitExtraData(UserExtraData data) {
        userPlugin.submitExtraData(data);
    }

    public void querySaleProducts(String[] skus, int productType, CustomListener listener) {
        userPlugin.querySaleProducts(skus, productType, listener);
    }

    public void logout() {
        userPlugin.logout();
    }

    public void evokeAppUpdate(String platform, CustomListener listener) {
        userPlugin.evokeAppUpdate(platform, listener);
    }

    public void thirdAccountBind(String thirdPlatform, String unifiedToken) {
        userPlugin.thirdAccountBind(thirdPlatform, unifiedToken);
    }
}
