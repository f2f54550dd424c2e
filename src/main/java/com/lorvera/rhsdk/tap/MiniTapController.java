/*
 * Singleton wrapper over the TapTap SDK: init sets up the client, and login and update then report
 * through a TapApiCallback whose methods do nothing unless overridden.
 */
package com.lorvera.rhsdk.tap;

import android.app.Activity;
import android.content.Context;

import com.taptap.sdk.TapTapSdk;

public class MiniTapController {
    private static final MiniTapController INSTANCE = new MiniTapController();

    public static MiniTapController getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String clientId, String clientToken, boolean isTest) {
        // Must run before sendOauthRequest or update, since both call TapTapSdk directly.
        TapTapSdk.init(context, clientId, clientToken, isTest);
    }

    public void sendOauthRequest(Activity activity, TapApiCallback callback) {
        // Maps the SDK's three outcomes one to one onto the callback: success with its params
        // string, failure with its message, and cancel.
        TapTapSdk.login(activity, new TapTapSdk.LoginCallback() {
            @Override
            public void onSuccess(String params) {
                callback.onLoginSuccess(params);
            }

            @Override
            public void onFail(String message) {
                callback.onLoginFail(message);
            }

            @Override
            public void onCancel() {
                callback.onLoginCancel();
            }
        });
    }

    public void update(Activity activity, TapApiCallback callback) {
        // Only onUpdateCancel is wired to the update call, passed as a method reference.
        TapTapSdk.update(activity, callback::onUpdateCancel);
    }

    /** Callers override only what they wait for. */
    public static class TapApiCallback {
        public void onLoginSuccess(String params) {
        }

        public void onLoginFail(String msg) {
        }

        public void onLoginCancel() {
        }

        public void onUpdateCancel() {
        }
    }
}
