/*
 * Starts a third-party login from a JSON string and reports the outcome through MNWSDK and the
 * shared UConfigs.state counter. login reads the ThirdLoginPlatform field and hands off to one of
 * three controllers. Only the Tap branch gets its result here, and it passes the returned params
 * into doLogin. doLogin sends them to the server through ThirdLoginTaskClient. On return code 0
 * with data it stores and publishes the resulting UToken and sets state to 6; every failure path
 * sets state to 4 and reports result code 5 with a message.
 */
package com.lorvera.rhsdk.login;

import android.util.Log;

import com.zentelio.smarttask.base.ISmartCallback;
import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.bean.UConfigs;
import com.lorvera.rhsdk.login.bean.LoginResponse;
import com.lorvera.rhsdk.login.qq.MiniQQController;
import com.lorvera.rhsdk.pay.wx.MiniWxController;
import com.lorvera.rhsdk.tap.MiniTapController;
import com.lorvera.rhsdk.verify.UToken;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniThirdLogin {

    private static final String TAG = "MiniThirdLogin";

    public static void login(String customData) {
        try {
            JSONObject jsonObject = new JSONObject(customData);
            String thirdLoginPlatform = jsonObject.optString("ThirdLoginPlatform");
            // optString also turns a JSON number such as 3 into "3", so either form matches. A
            // missing key or any other value matches no case, and no request is sent.
            switch (thirdLoginPlatform) {
                case "3":   //WX
                    // The WX and QQ branches only send the request; their results do not come back
                    // through this method.
                    MiniWxController.getInstance().sendOauthRequest();
                    break;
                case "4":      //QQ
                    MiniQQController.getInstance().sendOauthRequest();
                    break;
                case "5":   //Tap
                    // The Tap result arrives in the callback below; on success it forwards params
                    // with no auth code, under channel id 68.
                    MiniTapController.getInstance().sendOauthRequest(
                            MNWSDK.getInstance().getContext(),
                            new MiniTapController.TapApiCallback() {
                                @Override
                                public void onLoginSuccess(String params) {
                                    // authCode is null here, so doLogin's ticket carries only
                                    // tapParams and the channel id.
                                    doLogin(null, params, 68);
                                }

                                @Override
                                public void onLoginFail(String msg) {
                                    // Fail and cancel both set state 4 before reporting result 5,
                                    // so a later OwnSDK.loginCustom call is no longer stopped by
                                    // its in-progress check for state 5.
                                    UConfigs.state = 4;
                                    MNWSDK.getInstance().onResult(5, msg);
                                }

                                @Override
                                public void onLoginCancel() {
                                    UConfigs.state = 4;
                                    MNWSDK.getInstance().onResult(5, "用户取消");
                                }
                            });
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed customData ends here, with state 4 and result 5 carrying the parser
            // message.
            UConfigs.state = 4;
            MNWSDK.getInstance().onResult(5, "登录失败,exception:" + e.getMessage());
        }
    }

    /**
     * Called with either an authCode or tapParams. The task client is fetched with the current
     * test flag, which also decides its base URL.
     */
    public static void doLogin(String authCode, String tapParams, int thirdChannelId) {
        ThirdLoginTaskClient.getInstance(MNWSDK.getInstance().isIsTest())
                .doLogin(
                        authCode,
                        tapParams,
                        thirdChannelId,
                        new ISmartCallback<LoginResponse>() {
                            @Override
                            public void onSucceed(LoginResponse response) {
                                // A response counts as success only when tars_ret is 0 and the
                                // data map is non-null. The token is stored with setAuthResult
                                // before onAuthResult notifies.
                                if (0 == response.getTars_ret()) {
                                    // State 6 is set before the data check and is lowered to 4
                                    // again if the data is missing.
                                    UConfigs.state = 6;
                                    Map userData = response.getData();
                                    if (userData != null) {
                                        Log.d(TAG, "onThirdLogin,userData received");
                                        UToken token = response.wrapUToken();
                                        MNWSDK.getInstance().setAuthResult(token);
                                        MNWSDK.getInstance().onAuthResult(token);
                                    } else {
                                        UConfigs.state = 4;
                                        MNWSDK.getInstance().onResult(5, "聚合登录失败:返回数据为空");
                                    }
                                } else {
                                    UConfigs.state = 4;
                                    // Non-zero returns report the code itself; a tars_ret of 7
                                    // gives the message "聚合登录失败:7".
                                    MNWSDK.getInstance().onResult(5, "聚合登录失败:" + response.getTars_ret());
                                }
                            }

                            @Override
                            public void onFailed(Throwable throwable) {
                                // Transport errors and non-2xx HTTP replies from the task client
                                // arrive here.
                                UConfigs.state = 4;
                                MNWSDK.getInstance().onResult(5, "聚合登录失败:" + throwable.getMessage());
                            }
                        });
    }
}
