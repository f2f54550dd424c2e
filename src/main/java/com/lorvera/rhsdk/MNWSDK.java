/*
 * A single shared SDK object that keeps the host activity, its settings, the current token and the
 * game's listener, and routes results to that listener. init must run first: it stores the
 * activity and application, reads SDKParams, installs the user and pay plugins and starts
 * screenshot listening. Most other methods read the state init sets. Account calls go through
 * users(), and answer adapts their callbacks to IMNWEventResponse, turning server refusals and
 * transport failures into onFailed codes.
 */
package com.lorvera.rhsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lorvera.rhsdk.bean.BindOrNotVCodeBean;
import com.lorvera.rhsdk.bean.BindOrUnbindBean;
import com.lorvera.rhsdk.bean.IdentityInfo;
import com.lorvera.rhsdk.bean.ResetPWParams;
import com.lorvera.rhsdk.bean.VerCodeParams;
import com.lorvera.rhsdk.login.OwnUser;
import com.lorvera.rhsdk.pay.MiniThirdPay;
import com.lorvera.rhsdk.plugin.IMNWEventResponse;
import com.lorvera.rhsdk.plugin.MNWPay;
import com.lorvera.rhsdk.plugin.MNWUser;
import com.lorvera.rhsdk.recreate.base.MiniResponse;
import com.lorvera.rhsdk.recreate.user.MiniUserTaskClient;
import com.lorvera.rhsdk.recreate.util.AppErrorUtil;
import com.lorvera.rhsdk.utils.ScreenShotListenManager;
import com.lorvera.rhsdk.verify.URealNameInfo;
import com.lorvera.rhsdk.verify.UToken;
import com.zentelio.smarttask.base.ISmartCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK facade: settings, the host activity, the current token, results to the listener, and the
 * own-account calls to the server at the host URL setting.
 */
public class MNWSDK {
    private static final MNWSDK INSTANCE = new MNWSDK();

    /**
     * Copy-on-write, so the list can be iterated while receivers are added; init clears it.
     */
    private final List<ActivityCallbackAdapter> activityCallbacks = new CopyOnWriteArrayList<>();
    private Activity context;
    private Application application;
    private SDKParams params;
    private IMNWActivitySDKListener listener;
    private boolean policyGranted;
    /**
     * Never null: it starts empty, and updateUToken replaces null with a fresh empty token.
     */
    private UToken uToken = new UToken();
    /**
     * "" until setMsaOaid is called.
     */
    private String msaOaid = "";

    public static MNWSDK getInstance() {
        return INSTANCE;
    }

    /** Keeps the activity, reads the settings and creates the own channel's plugins (OwnUser runs OwnSDK's init). */
    public void init(Activity activity) {
        // Must run before any settings getter or server call, because they read params and
        // application.
        context = activity;
        application = activity.getApplication();
        params = new SDKParams(activity);
        // A second init drops the receivers registered before it.
        activityCallbacks.clear();
        // Each init installs fresh plugins bound to this activity.
        MNWUser.getInstance().init(new OwnUser(activity));
        MNWPay.getInstance().init(new MiniThirdPay(activity));
        ScreenShotListenManager screenShots = ScreenShotListenManager.getInstance(activity);
        screenShots.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                // A screenshot is reported to the listener as code 76 with its image path, and a
                // shot event as 78 with "".
                onResult(76, imagePath);
            }

            @Override
            public void onShotEvent() {
                onResult(78, "");
            }
        });
        screenShots.startListen(activity);
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    public SDKParams getSDKParams() {
        return params;
    }

    public void setSDKListener(IMNWActivitySDKListener listener) {
        this.listener = listener;
    }

    public void setPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    public boolean isPolicyGranted() {
        return policyGranted;
    }

    /** Adds a receiver of the host activity's calls; earlier ones keep theirs. */
    public void setActivityCallback(ActivityCallbackAdapter callback) {
        // Duplicates are not filtered, so a receiver added twice gets each call twice.
        activityCallbacks.add(callback);
    }

    /** The host activity hands its onActivityResult here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Receivers are called in the order they were added.
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Results are dropped while no listener is set, as in onAuthResult and onLogout.
     */
    public void onResult(int code, String msg) {
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onAuthResult(UToken token) {
        if (listener != null) {
            listener.onAuthResult(token);
        }
    }

    /**
     * Package-private: only code in this package reports a logout.
     */
    void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }

    /**
     * Only stores the token; unlike onAuthResult, it does not notify the listener.
     */
    public void setAuthResult(UToken token) {
        updateUToken(token);
    }

    /** null clears the token; getUToken then gives an empty one (no unified token = nobody logged in). */
    public void updateUToken(UToken token) {
        uToken = token == null ? new UToken() : token;
    }

    public UToken getUToken() {
        return uToken;
    }

    public void runOnMainThread(Runnable runnable) {
        runOnMainThread(runnable, 0);
    }

    public void runOnMainThread(Runnable runnable, long delayMillis) {
        // A new Handler is made each time. Even with delay 0 the task is queued on the main looper
        // rather than run at once, also when called on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public boolean isOverseasAuth() {
        return params.getBoolean("MNWRH_OVERSEAS");
    }

    public boolean isIsTest() {
        return params.getBoolean("MNWRH_IS_TEST");
    }

    public void setMsaOaid(String oaid) {
        msaOaid = oaid;
    }

    public String getMsaOaid() {
        return msaOaid;
    }

    /** The server's MSA certificate for this app's package; "" when it has none or cannot be reached. */
    public void getMSACertificate(GetMSACerListener listener) {
        // The certificate is the response's data. A refusal and a network failure both give "",
        // the same as an app with no certificate.
        users().msaCertificate(application.getPackageName(), answer(new IMNWEventResponse<String>() {
            @Override
            public void onSucceed(String cert) {
                listener.onResult(cert);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onResult("");
            }
        }, MiniResponse::getData));
    }

    public int getAppID() {
        return params.getInt("MNWRH_APPID");
    }

    public String getAppKey() {
        return params.getString("MNWRH_APPKEY");
    }

    public int getCurrChannel() {
        return params.getInt("MNWRH_CHANNEL");
    }

    /** The channel of a pay method: ALI_PAY, WEIXIN_PAY or GOOGLE. */
    public int getCurrChannel(String channelName) {
        // channelName GOOGLE reads the setting MNWRH_CHANNEL_GOOGLE.
        return params.getInt("MNWRH_CHANNEL_" + channelName);
    }

    public int getPkgChannel() {
        return params.getInt("MNWRH_PKG_CHANNEL");
    }

    public String getExtensionParams() {
        return params.getString("MNWRH_EXTENSION");
    }

    public String getHostURL() {
        return params.getString("MNWRH_HOST_URL");
    }

    public boolean isUserSupport(String method) {
        return MNWUser.getInstance().isSupport(method);
    }

    public void registerAccount(String account, String pwd, IMNWEventResponse<UToken> response) {
        JSONObject json = new JSONObject();
        try {
            // Registration goes through the user plugin's own login with loginType OWN_REGISTER,
            // so success yields a UToken.
            json.put("loginType", "OWN_REGISTER").put("accountNum", account).put("passWord", pwd);
        } catch (JSONException e) {
            // put fails only for a null key or a non-finite number, neither of which can occur
            // with these string values, so the exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        MNWUser.getInstance().ownLogin(json.toString(), response);
    }

    public void getVerificationCode(VerCodeParams params, IMNWEventResponse<String> response) {
        // Success hands back the server's message text, not its data.
        users().verifyCode(params, answer(response, MiniResponse::getErrorMsg));
    }

    public void getBindAccountVercode(BindOrNotVCodeBean bean, IMNWEventResponse<String> response) {
        users().bindVerifyCode(bean, answer(response, MiniResponse::getErrorMsg));
    }

    public void BindOrUnbindAccount(BindOrUnbindBean bean, IMNWEventResponse<String> response) {
        users().bindOperate(bean, answer(response, MiniResponse::getErrorMsg));
    }

    public void resetPassword(ResetPWParams params, IMNWEventResponse<String> response) {
        users().resetPassword(params, answer(response, MiniResponse::getErrorMsg));
    }

    public void authenticateID(IdentityInfo info, IMNWEventResponse<URealNameInfo> response) {
        // The real-name data goes to the SDK listener, when one is set, before the caller's
        // onSucceed.
        users().realNameAuth(info, answer(response, r -> {
            if (listener != null) {
                listener.onRealNameResult(r.getData());
            }
            return r.getData();
        }));
    }

    /** Succeeds with the account info as JSON; an invalid token fails with AppError.TOKEN_INVALID's code. */
    public void queryAccountInfoByToken(String token, IMNWEventResponse<String> response) {
        // String.valueOf turns a null data field into "null".
        users().accountInfo(token, answer(response, r -> String.valueOf(r.getData())));
    }

    private MiniUserTaskClient users() {
        // The test setting is read on every call and passed to getInstance.
        return MiniUserTaskClient.getInstance(isIsTest());
    }

    /** The server's refusal passes on its tars_ret and message; a transport failure gives NETWORK_ERROR. */
    private static <T, R> ISmartCallback<MiniResponse<T>> answer(IMNWEventResponse<R> response, Function<MiniResponse<T>, R> result) {
        // onSucceed is passed on only when the response reports isSuccess; result then maps it,
        // for example to its message for the code and password calls.
        return new ISmartCallback<MiniResponse<T>>() {
            @Override
            public void onSucceed(MiniResponse<T> r) {
                if (r.isSuccess()) {
                    response.onSucceed(result.apply(r));
                } else {
                    response.onFailed(r.getCode(), r.getErrorMsg());
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // String.valueOf passes a null exception message on as "null" rather than null.
                response.onFailed(AppErrorUtil.AppError.NETWORK_ERROR.getCode(), String.valueOf(throwable.getMessage()));
            }
        };
    }
}
