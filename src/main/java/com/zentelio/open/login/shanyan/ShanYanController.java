/*
 * Static entry points drive a one-tap phone login in three steps. initShanYanSDK starts the
 * verification SDK and pre-fetches the number. showAuthLoginView opens the auth page only after
 * that pre-fetch succeeded. The shared LOGIN listener then turns the returned token into an own
 * login. The volatile numberReady flag is the only state shared between the pre-fetch callback and
 * the show call. Page events 1, 8 and 9, and every failure path, go through fail.
 */
package com.zentelio.open.login.shanyan;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.plugin.IMNWEventResponse;
import com.lorvera.rhsdk.plugin.MNWUser;
import com.lorvera.rhsdk.verify.UToken;
import com.lorvera.shanyan.ShanYanOpenApi;
import com.lorvera.shanyan.listener.JInitListener;
import com.lorvera.shanyan.listener.JLoginAuthListener;
import com.lorvera.shanyan.listener.JPageEventListener;
import com.lorvera.shanyan.listener.JPreLoginListener;

import java.util.ArrayList;
import java.util.List;

import cn.jiguang.verifysdk.api.PrivacyBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-tap phone login for the bridge. The token of the auth page logs in on the game's server and ends in
 * MNWSDK's onAuthResult; a failure, the page closed or another login chosen ends in result 5 with
 * {"errorCode","errorInfo"}.
 */
public class ShanYanController {
    private static final String TAG = "ShanYanController";
    private static final String KEY_APP_KEY = "JVERIFY_APPKEY";
    /**
     * Written by the pre-login callbacks and read by showAuthLoginView, possibly on another
     * thread, hence volatile. It is false until a pre-fetch succeeds and goes back to false when
     * one fails.
     */
    private static volatile boolean numberReady;

    /**
     * One listener shared by every auth page shown. It keeps no state of its own.
     */
    private static final JLoginAuthListener LOGIN = new JLoginAuthListener() {
        @Override
        public void onLoginSuccess(String token, String operator) {
            JSONObject request = new JSONObject();
            try {
                // put throws only for a null key or a non-finite number, so an exception here is
                // treated as impossible and rethrown unchecked.
                request.put("loginType", "OWN_ONEKEY").put("token", token).put("operator", operator);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            // If the server rejects the token, its own code and message are passed on through
            // fail.
            MNWUser.getInstance().ownLogin(request.toString(), new IMNWEventResponse<UToken>() {
                @Override
                public void onSucceed(UToken uToken) {
                    MNWSDK.getInstance().onAuthResult(uToken);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    fail(errorCode, errorMsg);
                }
            });
        }

        @Override
        public void onLoginFailure(int code, String msg) {
            fail(code, msg);
        }
    };

    private static final JPageEventListener PAGE_EVENTS = (cmd, msg) -> {
        Log.d(TAG, "page event " + cmd + ": " + msg);
        // Only these three commands end the flow with a failure result; every other command is
        // just logged.
        if (cmd == 1 || cmd == 8 || cmd == 9) {
            fail(cmd, msg);
        }
    };

    /** Inits the SDK with the JVERIFY_APPKEY setting, then pre-fetches the number the auth page needs. */
    public static void initShanYanSDK(Context context, JInitListener listener) {
        // The SDK's test flag is passed through unchanged with the configured app key.
        ShanYanOpenApi.initJVerification(context, MNWSDK.getInstance().isIsTest(),
                MNWSDK.getInstance().getSDKParams().getString(KEY_APP_KEY), new JInitListener() {
                    @Override
                    public void onInitSuccess() {
                        // The pre-fetch starts only after init succeeds, and its outcome sets
                        // numberReady asynchronously.
                        ShanYanOpenApi.preVerifyLogin(context, new JPreLoginListener() {
                            @Override
                            public void onPreLoginSuccess() {
                                numberReady = true;
                            }

                            @Override
                            public void onPreLoginFailure(int code, String msg) {
                                numberReady = false;
                                Log.w(TAG, "pre-login failed, code:" + code + ", msg:" + msg);
                            }
                        });
                        // The caller hears success as soon as init succeeds, before the pre-fetch
                        // finishes, so an immediate showAuthLoginView may still return false.
                        listener.onInitSuccess();
                    }

                    @Override
                    public void onInitFailure(int code, String msg) {
                        listener.onInitFailure(code, msg);
                    }
                });
    }

    /** Opens the auth page with the game's logo and agreements ({"name","url"} each); false when no number was pre-fetched. */
    public static boolean showAuthLoginView(String logoImgPath, JSONArray privacyList) {
        Activity activity = MNWSDK.getInstance().getContext();
        // With no pre-fetched number or no current activity, this returns false without calling
        // the SDK.
        if (!numberReady || activity == null) {
            return false;
        }
        List<PrivacyBean> privacy = new ArrayList<>();
        // A null array is treated as empty. Each entry becomes a PrivacyBean built from its name,
        // its URL and a fixed third string.
        for (int i = 0; privacyList != null && i < privacyList.length(); i++) {
            JSONObject item = privacyList.optJSONObject(i);
            privacy.add(new PrivacyBean(item.optString("name"), item.optString("url"), "、"));
        }
        // The UI config is set before loginAuth opens the page, and both calls get the same
        // page-event listener.
        ShanYanOpenApi.setCustomUIConfig(activity, logoImgPath, privacy, true, PAGE_EVENTS);
        ShanYanOpenApi.loginAuth(activity, false, true, LOGIN, PAGE_EVENTS);
        return true;
    }

    /**
     * For example, fail(1, "closed") reports result 5 with {"errorCode":1,"errorInfo":"closed"}. A
     * null msg leaves out the errorInfo key, because putting null removes the entry.
     */
    private static void fail(int code, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("errorCode", code).put("errorInfo", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        MNWSDK.getInstance().onResult(5, result.toString());
    }
}
