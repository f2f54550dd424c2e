// Stands in for the TapTap SDK (sign-in and app update), which no registry serves: sign-in answers for
// the account a test puts on the device; update offers the store page, or the user cancels.
package com.taptap.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class TapTapSdk {

    public interface LoginCallback {
        void onSuccess(String params);

        void onFail(String message);

        void onCancel();
    }

    /** The account signed in to the TapTap app on this device; null makes the sign-in page cancel. */
    public static String deviceOpenId;
    private static String clientId;

    public static void init(Context context, String id, String token, boolean isTest) {
        clientId = id;
    }

    /** Answers the sign-in params: clientId, openId and a new access token. */
    public static void login(Activity activity, LoginCallback callback) {
        if (clientId == null) {
            callback.onFail("TapTapSdk.init was not called");
        } else if (deviceOpenId == null) {
            callback.onCancel();
        } else {
            try {
                callback.onSuccess(new JSONObject().put("clientId", clientId).put("openId", deviceOpenId)
                        .put("accessToken", UUID.randomUUID().toString()).toString());
            } catch (JSONException e) {
                callback.onFail(e.getMessage());
            }
        }
    }

    public static void update(Activity activity, Runnable onCancel) {
        new AlertDialog.Builder(activity)
                .setMessage("A new version is available")
                .setPositiveButton("Update", (dialog, which) -> activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()))))
                .setNegativeButton("Cancel", (dialog, which) -> onCancel.run())
                .show();
    }
}
