// Stands in for the QQ sign-in SDK (com.tencent.tauth), which no registry serves: sign-in asks the QQ
// app (package com.tencent.mobileqq) for a result, and the host's activity result carries its answer.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN";
    public static final String EXTRA_RESPONSE = "key_response";
    public static final int REQUEST_LOGIN = 11101;

    private static boolean permissionGranted;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** The user's consent to the privacy policy; sign-in is refused without it. */
    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A session holds a token handed to the SDK; a server-side sign-in hands its token to the game's server instead. */
    public boolean isSessionValid() {
        return false;
    }

    public void loginServerSide(Activity activity, String scope, IUiListener listener) {
        if (!permissionGranted) {
            listener.onError(new UiError(-1, "privacy permission not granted"));
            return;
        }
        activity.startActivityForResult(new Intent(ACTION_LOGIN).setPackage(QQ_PACKAGE)
                .putExtra("appid", appId).putExtra("scope", scope), REQUEST_LOGIN);
    }

    /** The QQ app's answer: RESULT_OK with the response JSON, RESULT_CANCELED, or an error code. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onError(new UiError(resultCode, "QQ sign-in failed"));
        } else {
            try {
                listener.onComplete(new JSONObject(String.valueOf(data.getStringExtra(EXTRA_RESPONSE))));
            } catch (JSONException e) {
                listener.onError(new UiError(-2, "bad QQ response: " + e.getMessage()));
            }
        }
        return true;
    }
}
