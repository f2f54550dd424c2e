/*
 * Bridges string-keyed requests from Unity to the MNWSDK login, payment, share and account APIs,
 * and sends each outcome back through doWrapResponse. Each request arrives as a CallInfo whose
 * request param is a JSON string. Most handlers first require kMNWInit to have run, then parse
 * that JSON and call the SDK. Immediate results reply from the SDK callback. Login, logout, pay,
 * share and third-party bind results arrive later through the listener's onResult and are matched
 * to the CallInfo stored in the pending-call fields. A login token cached under the key USER_TOKEN
 * lets init and unified login resume a session without a dialog, and much of the work is posted to
 * the main thread through runOnMainThread.
 */
package com.zentelio.open.login.core;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zentelio.open.component.dialog.AgreementWebViewDialog;
import com.zentelio.open.component.floating.FloatingWindowManager;
import com.zentelio.open.component.login.LoginDialog;
import com.zentelio.open.component.signout.SignOutDialog;
import com.zentelio.open.login.api.MiniLoginUnityConnector;
import com.zentelio.open.login.module.CallInfo;
import com.zentelio.open.login.module.RequestFun;
import com.zentelio.open.login.shanyan.ShanYanController;
import com.zentelio.open.login.util.DataStoreSecurityUtil;
import com.zentelio.open.login.util.WrapJson;
import com.zentelio.open.login.web.browser.BaseBrowserActivity;
import com.zentelio.open.login.web.tbs.TbsWrapSdk;
import com.zentelio.smarttask.base.ISmartCallback;
import com.lorvera.rhsdk.CustomListener;
import com.lorvera.rhsdk.IMNWActivitySDKListener;
import com.lorvera.rhsdk.MNWLogger;
import com.lorvera.rhsdk.MNWPayParams;
import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.MNWShareParams;
import com.lorvera.rhsdk.SDKTools;
import com.lorvera.rhsdk.UserExtraData;
import com.lorvera.rhsdk.bean.BindOrNotVCodeBean;
import com.lorvera.rhsdk.bean.BindOrUnbindBean;
import com.lorvera.rhsdk.bean.IdentityInfo;
import com.lorvera.rhsdk.bean.ResetPWParams;
import com.lorvera.rhsdk.bean.VerCodeParams;
import com.lorvera.rhsdk.plugin.IMNWEventResponse;
import com.lorvera.rhsdk.plugin.MNWPay;
import com.lorvera.rhsdk.plugin.MNWShare;
import com.lorvera.rhsdk.plugin.MNWUser;
import com.lorvera.rhsdk.recreate.base.MiniResponse;
import com.lorvera.rhsdk.recreate.bean.RemainPlayTimeData;
import com.lorvera.rhsdk.recreate.bean.ThirdInfos;
import com.lorvera.rhsdk.recreate.user.MiniUserTaskClient;
import com.lorvera.rhsdk.recreate.util.AppErrorUtil;
import com.lorvera.rhsdk.verify.URealNameInfo;
import com.lorvera.rhsdk.verify.UToken;
import com.lorvera.shanyan.listener.JInitListener;
import com.selrolix.oaid.IOAIDCallback;
import com.selrolix.oaid.OaidParam;
import com.selrolix.oaid.OaidSDK;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each CallInfo field holds at most one request waiting for an asynchronous SDK result. A handler
 * stores the request, the SDK reports through the listener installed in init, and
 * handleResultCallback replies once and nulls the field. A second request of the same kind before
 * the result replaces the first, which then gets no reply through this path. mLoginCallInfo is
 * also read by onAuthResult, and mInitInfo is kept after its reply.
 */
public class MNWSDKService {

    /**
     * 是否已经初始化了
     */
    private AtomicBoolean hasInit = new AtomicBoolean(false);
    /**
     * 广告服务。
     **/
    private MiniAdService adService = new MiniAdService();

    /**
     * 初始化回调
     */
    private CallInfo mInitInfo;
    /**
     * 执行登录回调
     */
    private CallInfo mLoginCallInfo;
    /**
     * 执行登出回调
     */
    private CallInfo mLogoutCallInfo;
    /**
     * 执行分享回调
     */
    private CallInfo mShareCallInfo;
    /**
     * 执行渠道绑定回调
     */
    private CallInfo mThirdBindCallInfo;
    /**
     * 执行支付回调
     */
    private CallInfo mUnionPayCallInfo;

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE when Holder is first loaded, on
     * the first getInstance call. Class initialization runs once under the JVM's lock, so every
     * caller shares one service together with its pending-call fields and init flag.
     */
    private static class Holder {
        private static final MNWSDKService INSTANCE = new MNWSDKService();
    }

    /**
     * Private so that getInstance is the only way to obtain the service.
     */
    private MNWSDKService() {
    }

    public static MNWSDKService getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 初始化小额SDK
     *
     * @param callInfo
     */
    @RequestFun("kMNWAdInit")
    void initAd(CallInfo callInfo) {
        // The ad handlers delegate unchanged and never call checkInit, so they can run before
        // kMNWInit.
        adService.initAdImpl(callInfo);
    }

    /**
     * 展示广告接口。
     *
     * @param callInfo
     */
    @RequestFun("kMNWShowRewardAd")
    void showRewardAd(CallInfo callInfo) {
        adService.showRewardAdImpl(callInfo);
    }

    /**
     * 动态更新用户信息。
     *
     * @param callInfo
     */
    @RequestFun("kMNAdUpdatePersonalize")
    void updateUserPersonalize(CallInfo callInfo) {
        adService.updateUserPersonalize(callInfo);
    }

    /**
     * 初始化
     *
     * @param callInfo
     */
    @RequestFun("kMNWInit")
    void init(CallInfo callInfo) {
        // compareAndSet checks and sets in one atomic step, so only the first caller passes, even
        // under concurrent calls. hasInit turns true before any setup runs, so a throw during
        // setup still leaves it true and checkInit passes afterwards.
        if (!hasInit.compareAndSet(false, true)) {
            // The repeat reply uses code -2 and leaves the first init's stored CallInfo and
            // listener untouched.
            doWrapResponse(callInfo, -2, "please don't call kMNWInit protocol repeat", "");
            return;
        }
        try {
            // The policy grant result is set to true before the listener is installed and before
            // doInit initialises the SDK.
            MNWSDK.getInstance().setPolicyGrantResult(true);
            // This listener is the single entry for asynchronous SDK events. Events with empty
            // overrides reach Unity by no path in this class.
            MNWSDK.getInstance().setSDKListener(new IMNWActivitySDKListener() {
                @Override
                public void onLoginResult(String loginInfo) {

                }

                @Override
                public void onSwitchAccount() {

                }

                @Override
                public void onSwitchAccount(String type) {

                }

                @Override
                public void onAuthResult(UToken uToken) {
                    Log.i("MiniLogin", "onAuthResult|uToken:" + uToken);
                    // A channel or flash-verification login ends here: the token goes through
                    // wrapFollow for the stored login CallInfo, with showFloat read from that
                    // request. If mLoginCallInfo is null, for example after a code 5 failure,
                    // parseShowFloat catches the resulting exception and returns false. The reply
                    // attempt then throws inside doWrapResponse and is caught there.
                    wrapFollow(uToken, parseShowFloat(mLoginCallInfo), UnityPlayer.currentActivity, mLoginCallInfo);
                }

                @Override
                public void onLogout() {
                    Log.i("MiniLogin", "onLogout");
                    // The logout event goes to a fresh CallInfo from deriveChannelLogoutInfo, not
                    // to mLogoutCallInfo, so it fires even when no KMNWLogout request is pending.
                    // Replies to an explicit logout come from onResult codes 8 and 9.
                    MiniLoginController.getInstance().clearUserInfo();
                    MNWSDKService.this.doWrapResponse(UnityEventHelper.deriveChannelLogoutInfo(), 0, "", "");
                    MiniLoginController.getInstance().stopKickTimer();

                }

                @Override
                public void onCancelQuitResult() {

                }

                @Override
                public void onSureQuitResult() {
                    // Ends the whole process with status 0 once the user confirms quitting;
                    // nothing after this call runs.
                    System.exit(0);
                }

                @Override
                public void onRealNameResult(URealNameInfo uRealNameInfo) {

                }

                @Override
                public void onResult(int errorCode, String errorMsg) {
                    // Every numeric SDK result comes through here, and handleResultCallback
                    // matches each code to its pending CallInfo or to a freshly derived event
                    // CallInfo.
                    MNWSDKService.this.handleResultCallback(errorCode, errorMsg);
                }
            });
            // mLoginCallInfo also points at the init request, so an onAuthResult arriving before
            // any login request still has a CallInfo to answer. Both fields are set after the
            // listener is installed but before doInit starts the SDK.
            mInitInfo = callInfo;
            mLoginCallInfo = callInfo;
            doInit();
        } catch (Throwable e) {
            // Setup failures are only printed: the caller gets no reply from this path, and
            // hasInit stays true.
            e.printStackTrace();
        } finally {
            // Runs on success and on a throw alike. If the throw came before mInitInfo was
            // assigned on this one permitted call, null is passed.
            UnityEventHelper.setCacheGON(mInitInfo);
        }
    }

    private void doInit() {
        // The SDK init is posted to the main thread rather than run here, so doInit returns before
        // the SDK is initialised.
        initRHSDK();
        // OAID and TBS are set up only for the non-overseas mode, read once the posted SDK init has run.
        MNWSDK.getInstance().runOnMainThread(() -> {
            if (!MNWSDK.getInstance().isOverseasAuth()) {
                // 国内
                initOAID();
                // initTbs posts a further main-thread task of its own, so TBS setup runs after the
                // OAID lookup has started.
                initTbs();
            }
        });
    }

    private void handleResultCallback(int errorCode, String errorMsg) {
        // Only the listed codes are handled; any other code falls through with no reply. For
        // pending-field cases, failures forward the SDK's own code and successes send 0, and each
        // reply clears the field so a duplicate code is ignored. Example: code 11 with message "m"
        // replies code 11, msg "m" to the stored pay request, then sets mUnionPayCallInfo to null.
        switch (errorCode) {
            case 1:
                // Code 1 answers the init request with the cached token string as result. Unlike
                // the other fields, mInitInfo is not cleared, so each further code 1 answers the
                // init request again.
                if (mInitInfo != null) {
                    String result = handleCacheData();
                    doWrapResponse(mInitInfo, 0, errorMsg, result);
                }
                break;
            case 5:
                // Code 5 replies with the SDK code to whichever request last stored itself as
                // mLoginCallInfo. That can be the init request, a channel or third-party login,
                // the unified-login dialog, or a flash-verification view.
                Log.e("MiniLogin", "result info:登录失败:" + errorMsg);
                if (mLoginCallInfo != null) {
                    doWrapResponse(mLoginCallInfo, errorCode, errorMsg, "");
                    mLoginCallInfo = null;
                }
                break;
            case 8:
                Log.d("MiniLogin", "result info:登出成功:" + errorMsg);
                if (mLogoutCallInfo != null) {
                    doWrapResponse(mLogoutCallInfo, 0, errorMsg, "");
                    mLogoutCallInfo = null;
                }
                break;
            case 9:
                Log.d("MiniLogin", "result info:登出失败:" + errorMsg);
                if (mLogoutCallInfo != null) {
                    doWrapResponse(mLogoutCallInfo, errorCode, errorMsg, "");
                    mLogoutCallInfo = null;
                }
                break;
            case 10:
                Log.d("MiniLogin", "result info:支付成功:" + errorMsg);
                if (mUnionPayCallInfo != null) {
                    doWrapResponse(mUnionPayCallInfo, 0, errorMsg, "");
                    mUnionPayCallInfo = null;
                }
                break;
            case 11:
                Log.e("MiniLogin", "result info:支付失败:" + errorMsg);
                if (mUnionPayCallInfo != null) {
                    doWrapResponse(mUnionPayCallInfo, errorCode, errorMsg, "");
                    mUnionPayCallInfo = null;
                }
                break;
            case 76:
                Log.d("MiniLogin", "截屏成功");
                // Codes 76 to 78, 85 and 86 go to freshly derived CallInfo objects, not pending
                // fields, so they reach Unity without any matching request. On 76, 85 and 86 the
                // SDK's message text is sent in the result slot with an empty msg.
                doWrapResponse(UnityEventHelper.deriveScreenShotInfo(), 0, "", errorMsg);
                break;
            case 77:
                Log.e("MiniLogin", "result info:截屏失败:" + errorMsg);
                doWrapResponse(UnityEventHelper.deriveScreenShotInfo(), errorCode, errorMsg, "");
                break;
            case 78:
                Log.d("MiniLogin", "截屏事件通知");
                doWrapResponse(UnityEventHelper.deriveScreenShotEvent(), 0, "", "");
                break;
            case 85:
                Log.d("MiniLogin", "收到推送通知");
                doWrapResponse(UnityEventHelper.deriveReceiveNotifyEvent(), 0, "", errorMsg);
                break;
            case 86:
                Log.d("MiniLogin", "点击推送通知");
                doWrapResponse(UnityEventHelper.deriveNotifyClickEvent(), 0, "", errorMsg);
                break;
            case 23:
                Log.d("MiniLogin", "分享成功");
                if (mShareCallInfo != null) {
                    doWrapResponse(mShareCallInfo, 0, errorMsg, "");
                    mShareCallInfo = null;
                }
                break;
            case 24:
                Log.e("MiniLogin", "result info:分享失败:" + errorMsg);
                if (mShareCallInfo != null) {
                    doWrapResponse(mShareCallInfo, errorCode, errorMsg, "");
                    mShareCallInfo = null;
                }
                break;
            case 52:
                // Code 52 forwards 52 to the bind request, as the failure cases do, while 53
                // replies 0.
                if (mThirdBindCallInfo != null) {
                    doWrapResponse(mThirdBindCallInfo, errorCode, errorMsg, "");
                    mThirdBindCallInfo = null;
                }
                break;
            case 53:
                if (mThirdBindCallInfo != null) {
                    doWrapResponse(mThirdBindCallInfo, 0, errorMsg, "");
                    mThirdBindCallInfo = null;
                }
                break;
        }

    }

    private void initOAID() {
        try {
            // The OAID lookup is asynchronous, and the callback stores the value into MNWSDK
            // whenever it arrives. Any throw while starting the lookup, including from a null
            // current activity, is printed and ignored.
            OaidSDK.getInstance().fetchOaid(UnityPlayer.currentActivity.getApplication(), new IOAIDCallback() {
                @Override
                public void onOaidResult(final OaidParam oaidParam, String msg) {
                    // oaidParam.toString() is called unguarded, so this callback needs a non-null
                    // OaidParam.
                    Log.d("Oaidsdk", "onOaidResult --> oaidParam:" + oaidParam.toString() + ", msg : " + msg);
                    MNWSDK.getInstance().setMsaOaid(oaidParam.getOaid());
                }

            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initRHSDK() {
        Log.d("OaidSDK", "initRHSDK");
        MNWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Uses the activity that is current when the posted task runs, not when it was
                // posted.
                MNWSDK.getInstance().init(UnityPlayer.currentActivity);
            }
        });
    }

    private String handleCacheData() {
        // Returns the raw cached string rather than a validated token. Because
        // queryAccountInfoByToken is asynchronous, init's code 1 reply carries the cached token
        // even if the server later reports it invalid and the cache is cleared. An empty or
        // missing cache returns readData's value without touching the SDK.
        String result = DataStoreSecurityUtil.readData(MNWSDK.getInstance().getApplication(), "USER_TOKEN");
        if (!TextUtils.isEmpty(result)) {
            try {
                UToken u = WrapJson.jsonToObject(result, UToken.class);
                // The cached token is pushed into the SDK before the server check. It stays there
                // when the check fails with any code other than TOKEN_INVALID.
                MNWSDK.getInstance().updateUToken(u);
                MNWSDK.getInstance().queryAccountInfoByToken(u.getUnifiedToken(), new IMNWEventResponse<String>() {
                    @Override
                    public void onSucceed(String s) {

                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        Log.w("MiniLogin", "handleCacheData|queryAccountInfoByToken --> onFailed,code:" + errorCode
                                + ",msg:" + errorMsg);
                        if (errorCode == AppErrorUtil.AppError.TOKEN_INVALID.getCode()) {
                            // token 过期，重置缓存
                            MiniLoginController.getInstance().clearUserInfo();
                        }
                    }
                });
            } catch (Exception e) {
                // A parse or query-setup failure is printed, and the raw string is still returned
                // to init.
                e.printStackTrace();
            }
        }
        return result;
    }

    private void initTbs() {
        // TBS gets the application context, so it keeps no reference to the activity.
        MNWSDK.getInstance().runOnMainThread(() -> TbsWrapSdk.init(UnityPlayer.currentActivity.getApplicationContext()));
    }

    /**
     * 获取验证码
     *
     * @param callInfo
     */
    @RequestFun("kMNWGetVerifyCode")
    void getMobileVerifyCode(CallInfo callInfo) {
        Log.i("MiniLogin", "getMobileVerifyCode|callInfo:" + callInfo);
        // When checkInit returns false it has already replied -1, so returning here avoids a
        // second reply.
        if (!checkInit(callInfo)) {
            return;
        }
        try {
            // Required keys are read with getString and getInt, which throw JSONException when a
            // key is missing. The catch only prints, so a malformed request gets no reply. A valid
            // type-1 param looks like {"areaCode":"..","mobile":"..","codeType":1}.
            String mobileVerifyCodeRequestParamString = callInfo.getRequest().getParam();
            JSONObject mobileVerifyCodeRequestJson = new JSONObject(mobileVerifyCodeRequestParamString);
            String phoneAreaCode = mobileVerifyCodeRequestJson.getString("areaCode");
            int codeType = mobileVerifyCodeRequestJson.getInt("codeType");
            // Only codeType 1 to 4 call the SDK; any other value leaves the switch with no request
            // and no reply.
            switch (codeType) {
                case 1:
                    //根据手机号码获取验证码
                /*
                    注册，重置，绑定（两种），解绑等操作的手机号。
                 */
                    String phone_mobile = mobileVerifyCodeRequestJson.getString("mobile");
                    // Type 1 sends the phone number as the account number. The area code always
                    // comes from the shared areaCode key.
                    VerCodeParams VerCodeParams_phone = new VerCodeParams();
                    VerCodeParams_phone.setAccountNum(phone_mobile);
                    VerCodeParams_phone.setPhoneAreaCode(phoneAreaCode);
                    VerCodeParams_phone.setVerCodeType(VerCodeParams.verCodeType.phone_getVerCode);

                    MNWSDK.getInstance().getVerificationCode(VerCodeParams_phone, new IMNWEventResponse<String>() {
                        @Override
                        public void onSucceed(String result) {
                            MNWSDKService.this.doWrapResponse(callInfo, 0, result, "");
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            MNWSDKService.this.doWrapResponse(callInfo, errorCode, errorMsg, "");
                        }
                    });
                    break;
                case 2:
                    //根据unifiedToken，手机号获取绑定新手机号的验证码
                    BindOrNotVCodeBean GetBindOrNotVCodeBeanApi_bind = new BindOrNotVCodeBean();
                    // Type 2 needs mobile, but unifiedToken is read with optString, so a missing
                    // token becomes "" rather than an error.
                    String unifiedToken_bind = mobileVerifyCodeRequestJson.optString("unifiedToken");
                    String phone_bind = mobileVerifyCodeRequestJson.getString("mobile");
                    GetBindOrNotVCodeBeanApi_bind.setUnifiedToken(unifiedToken_bind);
                    GetBindOrNotVCodeBeanApi_bind.setPhoneAreaCode(phoneAreaCode);
                    GetBindOrNotVCodeBeanApi_bind.setPhone(phone_bind);
                    GetBindOrNotVCodeBeanApi_bind.setBindOrNotVCodeType(BindOrNotVCodeBean.operateType.get_bind_phone_vcode);

                    MNWSDK.getInstance().getBindAccountVercode(GetBindOrNotVCodeBeanApi_bind, new IMNWEventResponse() {
                        @Override
                        public void onSucceed(Object result) {
                            // The bind-code API is given a raw listener, so the result is an
                            // Object and is turned into a string with toString() before the reply.
                            MNWSDKService.this.doWrapResponse(callInfo, 0, result.toString(), "");
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            MNWSDKService.this.doWrapResponse(callInfo, errorCode, errorMsg, "");
                        }
                    });
                    break;
                case 3:
                    //根据unifiedToken，获取解绑手机号的验证码
                    BindOrNotVCodeBean GetBindOrNotVCodeBeanApi_unbind = new BindOrNotVCodeBean();
                    String unifiedToken_unbind = mobileVerifyCodeRequestJson.optString("unifiedToken");
                    GetBindOrNotVCodeBeanApi_unbind.setUnifiedToken(unifiedToken_unbind);
                    GetBindOrNotVCodeBeanApi_unbind.setPhoneAreaCode(phoneAreaCode);
                    GetBindOrNotVCodeBeanApi_unbind.setBindOrNotVCodeType(BindOrNotVCodeBean.operateType.get_unbind_phone_vcode);

                    MNWSDK.getInstance().getBindAccountVercode(GetBindOrNotVCodeBeanApi_unbind, new IMNWEventResponse() {
                        @Override
                        public void onSucceed(Object result) {
                            MNWSDKService.this.doWrapResponse(callInfo, 0, result.toString(), "");
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            MNWSDKService.this.doWrapResponse(callInfo, errorCode, errorMsg, "");
                        }
                    });
                    break;
                case 4:
                    // Type 4 reads every field with opt methods, so missing keys default to "" or
                    // 0, and 0 selects the logged-out path. Example:
                    // {"codeType":4,"areaCode":"..","username":"u1"} sends account number "u1".
                    // loginStatus 1 sends the token instead, and any other status sends neither.
                    String username_reset = mobileVerifyCodeRequestJson.optString("username");
                    int loginStatus = mobileVerifyCodeRequestJson.optInt("loginStatus");
                    String unifiedToken_reset = mobileVerifyCodeRequestJson.optString("unifiedToken");
                    VerCodeParams VerCodeParams_reset = new VerCodeParams();
                    if(loginStatus==0){//未登录
                        VerCodeParams_reset.setAccountNum(username_reset);
                    }else if (loginStatus==1){//已登录
                        VerCodeParams_reset.setUnifiedToken(unifiedToken_reset);
                    }
                    VerCodeParams_reset.setPhoneAreaCode(phoneAreaCode);
                    VerCodeParams_reset.setVerCodeType(VerCodeParams.verCodeType.resetPassword_getVerCode);

                    MNWSDK.getInstance().getVerificationCode(VerCodeParams_reset, new IMNWEventResponse<String>() {
                        @Override
                        public void onSucceed(String result) {
                            MNWSDKService.this.doWrapResponse(callInfo, 0,result, "");
                        }
                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            MNWSDKService.this.doWrapResponse(callInfo, errorCode, errorMsg, "");
                        }
                    });
                    break;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 手机验证码登录/注册/绑定
     *
     * @param callInfo
     */
    @RequestFun("kMNWMobileLogin")
    void mobileLogin(CallInfo callInfo) {
        Log.i("MiniLogin", "mobileLogin|callInfo:" + callInfo);
        if (!checkInit(callInfo)) {
            return;
        }
        try {
            String mobileVerifyCodeRequestParamString = callInfo.getRequest().getParam();
            JSONObject mobileVerifyCodeRequestJson = new JSONObject(mobileVerifyCodeRequestParamString);
            // All three fields are required. The SDK receives them renamed, mobile to phone and
            // areaCode to phoneAreaCode, under loginType OWN_PHONE.
            String phone = mobileVerifyCodeRequestJson.getString("mobile");
            String phoneAreaCode = mobileVerifyCodeRequestJson.getString("areaCode");
            String verifyCode = mobileVerifyCodeRequestJson.getString("verifyCode");
            JSONObject paramJson = new JSONObject();
            paramJson.put("loginType", "OWN_PHONE");
            paramJson.put("phone", phone);
            paramJson.put("verifyCode", verifyCode);
            paramJson.put("phoneAreaCode", phoneAreaCode);
            MNWUser.getInstance().ownLogin(paramJson.toString(), new IMNWEventResponse<UToken>() {
                @Override
                public void onSucceed(UToken u) {
                    // A successful phone login goes through the same wrapFollow step as the other
                    // logins. The reply and the USER_TOKEN write happen only after
                    // processLoginFollow succeeds.
                    wrapFollow(u, parseShowFloat(callInfo), UnityPlayer.currentActivity, callInfo);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    MNWSDKService.this.doWrapResponse(callInfo, errorCode, errorMsg, "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 小额账号注册
     *
     * @param callInfo
     */
    @RequestFun("kMNWAccountRegister")
    void accountRegister(CallInfo callInfo) {
        Log.i("MiniLogin", "accountRegister|callInfo:" + callInfo);
        if (!checkInit(callInfo)) {
            return;
        }
        try {
            String accountRegisterRequestParamString = callInfo.getRequest().getParam();
            JSONObject accountRegisterRequestJson = new JSONObject(accountRegisterRequestParamString);
            // Both account and pwd are required. A successful registration is treated as a login
            // and goes through wrapFollow.
            String accountNum = accountRegisterRequestJson.getString("account");
            String passWord = accountRegisterRequestJson.getString("pwd");
            MNWSDK.getInstance().registerAccount(accountNum, passWord, new IMNWEventResponse<UToken>() {
                @Override
                public void onSucceed(UToken u) {
                    wrapFollow(u, parseShowFloat(callInfo), UnityPlayer.currentActivity, callInfo);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    MNWSDKService.this.doWrapResponse(callInfo, errorCode, errorMsg, "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 小额账号登录
     *
     * @param callInfo
     */
    @RequestFun("kMNWAccountLogin")
    void accountLogin(CallInfo callInfo) {
        Log.i("MiniLogin", "accountLogin|callInfo:" + callInfo);
        if (!checkInit(callInfo)) {
            return;
        }
        try {
            String accountLoginRequestParamString = callInfo.getRequest().getParam();
            JSONObject accountLoginRequestJson = new JSONObject(accountLoginRequestParamString);
            String accountNum = accountLoginRequestJson.getString("account");
            String passWord = accountLoginRequestJson.getString("pwd");
            JSONObject paramJson = new JSONObject();
            // The SDK login payload renames account to accountNum and pwd to passWord under
            // loginType OWN_ACCOUNT.
            paramJson.put("loginType", "OWN_ACCOUNT");
            paramJson.put("accountNum", accountNum);
            paramJson.put("passWord", passWord);
            MNWUser.getInstance().ownLogin(paramJson.toString(), new IMNWEventResponse<UToken>() {
                @Override
                public void onSucceed(UToken u) {
                    /**
                     * 查看更多接口数据请自定义设置
                     */
                    u.setOpenRealNameAuth(2);
                    // Fixed values replace the real-name and age fields of the returned token
                    // before the follow-up step. The reply and the cached token carry these
                    // values, not the ones the SDK returned.
                    u.setRealNameAuthStatus(3);
                    u.setAge(8);
                    wrapFollow(u, parseShowFloat(callInfo), UnityPlayer.currentActivity, callInfo);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    MNWSDKService.this.doWrapResponse(callInfo, errorCode, errorMsg, "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 为指定已登录帐户绑定或解绑手机号
     *
     * @param callInfo
     */
    @RequestFun("kMNWBindOperate")
    void bindMobile(CallInfo callInfo) {
        Log.i("MiniLogin", "bindMobile|callInfo:" + callInfo);
        if (!checkInit(callInfo)) {
            return;
        }
        try {
            String bindRequestParamString = callInfo.getRequest().getParam();//绑定参数string
            JSONObject bindRequestJson = new JSONObject(bindRequestParamString);//绑定参数Json

            String token = bindRequestJson.getString("unifiedToken");
            String phoneVerifyCode = bindRequestJson.getString("verifyCode");
            // operateType is passed on as a plain int with no mapping. unifiedToken, verifyCode
            // and operateType are all required.
            int bindTypeInt = bindRequestJson.getInt("operateType");

            BindOrUnbindBean bindOrUnbindBean = new BindOrUnbindBean();
            bindOrUnbindBean.setBindOrUnbindType(bindTypeInt);
            bindOrUnbindBean.setUnifiedToken(token);
            bindOrUnbindBean.setvCode(phoneVerifyCode);

            MNWSDK.getInstance().BindOrUnbindAccount(bindOrUnbindBean, new IMNWEventResponse<String>() {
                @Override
                public void onSucceed(String s) {
                    MNWSDKService.this.doWrapResponse(callInfo, 0, s, "");
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    MNWSDKService.this.doWrapResponse(callInfo, errorCode, errorMsg, "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置密码
     *
     * @param callInfo
     */
    @RequestFun("kMNWResetPwd")
    void resetPwd(CallInfo callInfo) {
        Log.i("MiniLogin", "resetPwd|callInfo:" + callInfo);
        if (!checkInit(callInfo)) {
            return;
        }
        try {
            String resetPwdRequestParamString = callInfo.getRequest().getParam();
            JSONObject resetPwdRequestJson = new JSONObject(resetPwdRequestParamString);

            // The request key userId becomes the SDK's account number; userId, pwd and verifyCode
            // are all required.
            String accountNum = resetPwdRequestJson.getString("userId");
            String passWord = resetPwdRequestJson.getString("pwd");
            String verifyCode = resetPwdRequestJson.getString("verifyCode");

            ResetPWParams resetPWParams = new ResetPWParams();
            resetPWParams.setAccountNum(accountNum);
            resetPWParams.setNewPassword(passWord);
            resetPWParams.setVerifyCode(verifyCode);

            MNWSDK.getInstance().resetPassword(resetPWParams, new IMNWEventResponse<String>() {
                @Override
                public void onSucceed(String s) {
                    MNWSDKService.this.doWrapResponse(callInfo, 0, s, "");
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    MNWSDKService.this.doWrapResponse(callInfo, errorCode, errorMsg, "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 渠道登录
     *
     * @param callInfo
     */
    @RequestFun("kMNWChannelLogin")
    void channelLogin(CallInfo callInfo) {
        Log.i("MiniLogin", "channelLogin|callInfo:" + callInfo);
        if (!checkInit(callInfo)) {
            return;
        }
        try {
            MNWSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Storing the CallInfo inside the posted task keeps the store and the login
                    // call in one main-thread step. The result comes back later through
                    // onAuthResult or onResult code 5, not through this method.
                    mLoginCallInfo = callInfo;
                    MNWUser.getInstance().login();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 渠道分平台登录
     *
     * @param callInfo
     */
    @RequestFun("kMNWChannelLoginType")
    void channelLoginType(CallInfo callInfo) {
        Log.i("MiniLogin", "channelLoginType|callInfo:" + callInfo);
        if (!checkInit(callInfo)) {
            return;
        }
        try {
            MNWSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String paramString = callInfo.getRequest().getParam();
                        JSONObject paramJson = new JSONObject(paramString);
                        JSONObject thirdJson = new JSONObject();
                        String str = paramJson.getString("loginType");
                        // Maps the numeric string from Unity to an SDK login type, for example
                        // {"loginType":"3"} becomes {"loginType":"FACEBOOK"}. Any other value
                        // leaves thirdJson empty, and "{}" is still passed to login. A missing
                        // loginType throws before mLoginCallInfo is set, so nothing replies.
                        switch (str) {
                            case "1":
                                thirdJson.put("loginType", "YSDK_WEIXIN");
                                break;
                            case "2":
                                thirdJson.put("loginType", "YSDK_QQ");
                                break;
                            case "3":
                                thirdJson.put("loginType", "FACEBOOK");
                                break;
                            case "4":
                                thirdJson.put("loginType", "GOOGLE");
                                break;
                            case "5":
                                thirdJson.put("loginType", "OVERSEAS_TOURISTS");
                                break;
                            case "6":
                                thirdJson.put("loginType", "VKID");
                                break;
                            case "7":
                                thirdJson.put("loginType", "YANDEX");
                                break;
                        }
                        mLoginCallInfo = callInfo;
                        MNWUser.getInstance().login(thirdJson.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 第三方平台登录接口
     *
     * @param callInfo
     */
    @RequestFun("kMNWThirdPlatformLogin")
    void thirdLogin(CallInfo callInfo) {
        Log.i("MiniLogin", "thirdLogin|callInfo:" + callInfo);
        if (!checkInit(callInfo)) {
            return;
        }
        try {
            MNWSDK.getInstance().runOnMainThread(() -> {
                try {
                    CallInfo.Request mRequest = callInfo.getRequest();
                    mLoginCallInfo = callInfo;
                    // The request param is passed unchanged as the SDK's login JSON, whereas
                    // channelLoginType builds that JSON itself.
                    MNWUser.getInstance().login(mRequest.getParam());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报游戏数据
     *
     * @param callInfo
     */
    @RequestFun("KMNWSendRoleData")
    void sendRoleData(CallInfo callInfo) {
        Log.i("MiniLogin", "sendRoleData|callInfo:" + callInfo);
        if (!checkInit(callInfo)) {
            return;
        }
        // Role data never gets a reply to Unity. Parse or submit failures are only printed.
        MNWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String payParamString = callInfo.getRequest().getParam();
                    // The whole param JSON is parsed into UserExtraData and submitted as is.
                    UserExtraData payParams = WrapJson.jsonToObject(payParamString, UserExtraData.class);
                    Log.i("MiniLogin", "sendRoleData|payParams:" + payParams.toString());
                    MNWUser.getInstance().submitExtraData(payParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取渠道信息
     *
     * @param callInfo
     */
    @RequestFun("kMNWFetchChannel")
    void fetchChannelInfo(CallInfo callInfo) {
        Log.i("MiniLogin", "fetchChannelInfo|callInfo:" + callInfo);
        try {
            // Needs no init check. The reply has code 0, an empty msg and a result such as
            // {"channel":12} for package channel 12.
            int channelId = MNWSDK.getInstance().getPkgChannel();
            JSONObject chJson = new JSONObject();
            chJson.put("channel", channelId);
            doWrapResponse(callInfo, 0, "", chJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取CPS名称
     *
     * @param callInfo
     */
    @RequestFun("kMNWFetchCPSName")
    void fetchCPSName(CallInfo callInfo) {
        Log.i("MiniLogin", "fetchCPSName|callInfo:" + callInfo);
        try {
            // Reads the ClientChId meta-data entry of the application and replies with it under
            // cpsName; no init check is made.
            String cpsName = SDKTools.getMetaData(MNWSDK.getInstance().getApplication(), "ClientChId");
            JSONObject chJson = new JSONObject();
            chJson.put("cpsName", cpsName);
            doWrapResponse(callInfo, 0, "", chJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 实名登记
     *
     * @param callInfo
     */
    @RequestFun("kMNWRealNameAuth")
    void realNameAuth(CallInfo callInfo) {
        Log.i("MiniLogin", "realNameAuth|callInfo:" + callInfo);
        try {
            // Makes no init check. userId, idName and idCard are required, and on success the
            // real-name info is serialised into the result.
            String paramString = callInfo.getRequest().getParam();
            JSONObject json = new JSONObject(paramString);
            String userId = json.getString("userId");
            String idName = json.getString("idName");
            String idCard = json.getString("idCard");
            IdentityInfo ids = new IdentityInfo();
            ids.setUserId(userId);
            ids.setIdName(idName);
            ids.setIdCard(idCard);
            MNWSDK.getInstance().authenticateID(ids, new IMNWEventResponse<URealNameInfo>() {
                @Override
                public void onSucceed(URealNameInfo uRealNameInfo) {
                    MNWLogger.getInstance().d("实名验证成功,realNameInfo:" + uRealNameInfo.toString());
                    MNWSDKService.this.doWrapResponse(callInfo, 0, "", WrapJson.toJSONString(uRealNameInfo));
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    MNWLogger.getInstance().e("实名验证失败,errorCode:" + errorCode + ",errorMsg:" + errorMsg);
                    MNWSDKService.this.doWrapResponse(callInfo, errorCode, errorMsg, "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 联合支付
     *
     * @param callInfo
     */
    @RequestFun("kMNWUnionPay")
    void unionPay(CallInfo callInfo) {
        Log.i("MiniLogin", "unionPay|callInfo:" + callInfo);
        // Pay skips checkInit. mUnionPayCallInfo is set only after parsing succeeds, just before
        // pay. A parse failure therefore leaves any earlier pending pay request in place and sends
        // no reply. The outcome arrives as onResult code 10 or 11.
        MNWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String payParamString = callInfo.getRequest().getParam();
                    MNWPayParams payParams = WrapJson.jsonToObject(payParamString, MNWPayParams.class);
                    Log.i("MiniLogin", "unionPay|payParams:" + payParams.info());
                    mUnionPayCallInfo = callInfo;
                    MNWPay.getInstance().pay(payParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 查询商品信息
     *
     * @param callInfo
     */
    @RequestFun("KMNWQuerySaleProducts")
    void queryProductDetails(CallInfo callInfo) {
        Log.i("MiniLogin", "queryProductDetails|callInfo:" + callInfo);
        MNWSDK.getInstance().runOnMainThread(() -> {
            try {
                String productParamString = callInfo.getRequest().getParam();
                JSONObject productJSON = new JSONObject(productParamString);
                // productType defaults to 0. A missing or empty productIds array skips the query
                // and sends no reply.
                int productType = productJSON.optInt("productType", 0);
                JSONArray array = productJSON.optJSONArray("productIds");
                if (array != null && array.length() != 0) {

                    String[] skuArrayInApp = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        // Copies the ids in order into the String array that querySaleProducts
                        // takes.
                        skuArrayInApp[i] = array.getString(i);
                    }
                    MNWUser.getInstance().querySaleProducts(skuArrayInApp, productType, new CustomListener() {
                        @Override
                        public void onSaleGoodsCallback(int errorCode, String errorMsg, String productInfoList) {
                            // The SDK's code 79 is passed to Unity as 0. Every other code goes
                            // through unchanged, with the product list string as result.
                            if (errorCode == 79) {
                                errorCode = 0;
                            }
                            MNWSDKService.this.doWrapResponse(callInfo, errorCode, errorMsg, productInfoList);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * 登出
     *
     * @param callInfo
     */
    @RequestFun("KMNWLogout")
    void logout(CallInfo callInfo) {
        Log.i("MiniLogin", "logout|callInfo:" + callInfo);
        MNWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The reply comes from onResult: code 8 answers this request with 0 and code 9
                    // with 9. A second logout before then replaces this CallInfo.
                    mLogoutCallInfo = callInfo;
                    MNWUser.getInstance().logout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 打开网页
     *
     * @param callInfo
     */
    @RequestFun("KMNWLaunchWeb")
    void launchWeb(CallInfo callInfo) {
        Log.i("MiniLogin", "launchWeb|callInfo:" + callInfo);
        try {
            String paramString = callInfo.getRequest().getParam();
            JSONObject json = new JSONObject(paramString);
            // url is required and orientation defaults to 0. Any failure, from the JSON or from
            // starting the browser, replies code 2. On success no reply is sent here, and the
            // CallInfo is handed to the browser activity.
            String url = json.getString("url");
            int orientation = json.optInt("orientation");
            BaseBrowserActivity.launchWebBrowser(UnityPlayer.currentActivity, url, orientation, callInfo);
        } catch (Exception e) {
            Log.i("MiniLogin", "launchWeb|error:" + e.getMessage());
            doWrapResponse(callInfo, 2, "show web error", "");
        }
    }

    /**
     * 分享
     *
     * @param callInfo
     */
    @RequestFun("kMNWShare")
    void share(CallInfo callInfo) {
        Log.i("MiniLogin", "share|callInfo:" + callInfo);
        MNWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The field is filled before parsing, so if the share params fail to parse,
                    // this request stays pending until the next code 23 or 24 answers it.
                    mShareCallInfo = callInfo;
                    String paramString = callInfo.getRequest().getParam();
                    MNWShareParams sp = WrapJson.jsonToObject(paramString, MNWShareParams.class);
                    MNWShare.getInstance().share(sp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 震动
     *
     * @param callInfo
     */
    @RequestFun("kMNWVibrate")
    void vibrate(CallInfo callInfo) {
        MNWSDK.getInstance().runOnMainThread(() -> {
            try {
                String paramString = callInfo.getRequest().getParam();
                JSONObject jsonObject = new JSONObject(paramString);
                // The duration is read as an int, defaulting to 0, and widened to long for
                // Vibrator.vibrate(long). No reply is sent either way.
                long duration = jsonObject.optInt("duration");
                Vibrator vibrator = (Vibrator) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 初始化闪验SDK
     *
     * @param callInfo
     */
    @RequestFun("KMNWInitShanYan")
    void initShanYan(CallInfo callInfo) {
        MNWSDK.getInstance().runOnMainThread(() -> {
            try {
                // Replies 0 when initialisation succeeds; on failure the ShanYan code and message
                // are passed through.
                ShanYanController.initShanYanSDK(MNWSDK.getInstance().getApplication(), new JInitListener() {
                    @Override
                    public void onInitSuccess() {
                        MNWSDKService.this.doWrapResponse(callInfo, 0, "initShanYan success", "");
                    }

                    @Override
                    public void onInitFailure(int i, String s) {
                        MNWSDKService.this.doWrapResponse(callInfo, i, s, "");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 统一登录
     * 1.如果有敏感操作需要登录时，直接弹出登录框
     * 2.如果没有敏感操作，直接使用本地缓存进行登录验证，如果遇到token过期，则清除缓存后重试
     *
     * @param callInfo
     */
    @RequestFun("KMNWUnifiedLogin")
    void unifiedLogin(CallInfo callInfo) {
        Log.i("MiniLogin", "KMNWUnifiedLogin|callInfo:" + callInfo);
        if (!checkInit(callInfo)) {
            return;
        }
        try {
            String paramString = callInfo.getRequest().getParam();
            JSONObject jsonObject = new JSONObject(paramString);
            // Both flags default to false. Without forceLogin, a non-empty cached token is
            // validated against the server; otherwise the login dialog is shown.
            boolean forceLogin = jsonObject.optBoolean("forceLogin");
            boolean showFloat = jsonObject.optBoolean("showFloat");
            String result = DataStoreSecurityUtil.readData(MNWSDK.getInstance().getApplication(), "USER_TOKEN");
            Activity activity = UnityPlayer.currentActivity;
            if (!TextUtils.isEmpty(result) && !forceLogin) {
                // On the cached path the token is installed in the SDK and checked with
                // queryAccountInfoByToken, and success continues to wrapFollow with the cached
                // token.
                UToken u = WrapJson.jsonToObject(result, UToken.class);
                MNWSDK.getInstance().updateUToken(u);
                MNWSDK.getInstance().queryAccountInfoByToken(u.getUnifiedToken(), new IMNWEventResponse<String>() {
                    @Override
                    public void onSucceed(String s) {
                        Log.i("MiniLogin", "queryAccountInfoByToken --> onSucceed,AccountInfoData:" + s);
                        // The showFloat used here comes from this request's JSON, read above, not
                        // from parseShowFloat.
                        wrapFollow(u, showFloat, activity, callInfo);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        Log.w("MiniLogin", "queryAccountInfoByToken --> onFailed,code:" + errorCode
                                + ",msg:" + errorMsg);
                        // Only TOKEN_INVALID clears the cache and reposts unifiedLogin, passing
                        // 500 as the second argument to runOnMainThread. The retry reads
                        // USER_TOKEN again, so it reaches the dialog branch only if clearUserInfo
                        // emptied it. Any other failure still proceeds with the cached token.
                        if (errorCode == AppErrorUtil.AppError.TOKEN_INVALID.getCode()) {
                            // token 过期，重置缓存
                            MiniLoginController.getInstance().clearUserInfo();
                            MNWSDK.getInstance().runOnMainThread(() -> {
                                // 递归重试
                                unifiedLogin(callInfo);
                            }, 500);
                        } else {
                            // 其它异常
                            wrapFollow(u, showFloat, activity, callInfo);
                        }

                    }
                });
            } else {
                // The dialog needs a FragmentActivity for its support FragmentManager; otherwise
                // -3 is sent. accountLogin defaults to true, while qqLogin, wxLogin and tapLogin
                // default to false.
                if (activity instanceof FragmentActivity) {
                    boolean accountLogin = jsonObject.optBoolean("accountLogin", true);
                    boolean qqLogin = jsonObject.optBoolean("qqLogin");
                    boolean wxLogin = jsonObject.optBoolean("wxLogin");
                    boolean tapLogin = jsonObject.optBoolean("tapLogin");
                    JSONArray privacyList = jsonObject.optJSONArray("privacyList");
                    FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
                    LoginDialog loginDialog = LoginDialog.newInstance(accountLogin, qqLogin,
                            wxLogin, tapLogin, privacyList);
                    // mLoginCallInfo is set only if the dialog really shows. If reallyShow returns
                    // false, no reply is sent at all.
                    if (loginDialog.reallyShow(manager, "login_dialog")) {
                        mLoginCallInfo = callInfo;
                        loginDialog.setOnLoginSuccessListener(u -> {
                            // The token is saved here before the follow-up, and wrapFollow saves
                            // it again on success. If processLoginFollow then fails, the cache
                            // still holds this token.
                            DataStoreSecurityUtil.writeData(activity.getApplicationContext(),
                                    "USER_TOKEN", WrapJson.toJSONString(u));
                            wrapFollow(u, showFloat, activity, callInfo);
                        });
                    }
                } else {
                    doWrapResponse(callInfo, -3, "You must set your UnityPlayerActivity extends androidx.appcompat.app.AppCompatActivity", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when callInfo or its request is null, the param is empty, or the JSON is
     * malformed, since every exception is caught. For example, {"showFloat":true} gives true.
     */
    private boolean parseShowFloat(CallInfo callInfo) {
        boolean showFloat = false;
        try {
            String paramString = callInfo.getRequest().getParam();
            if (!TextUtils.isEmpty(paramString)) {
                JSONObject jsonObject = new JSONObject(paramString);
                showFloat = jsonObject.optBoolean("showFloat");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showFloat;
    }

    private void wrapFollow(UToken u, boolean showFloat, Activity activity, CallInfo callInfo) {
        // Runs processLoginFollow on the main thread. On success the reply goes to Unity before
        // the token JSON is written to USER_TOKEN, and the same string is used for both. On
        // failure nothing is written.
        MNWSDK.getInstance().runOnMainThread(() -> MiniLoginController.getInstance().processLoginFollow(u,
                showFloat, activity, new MiniLoginController.OnLoginFollowListener() {
                    @Override
                    public void onSuccess(UToken u) {
                        String result = WrapJson.toJSONString(u);
                        MNWSDKService.this.doWrapResponse(callInfo, 0, "", result);
                        DataStoreSecurityUtil.writeData(activity.getApplicationContext(), "USER_TOKEN", result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        MNWSDKService.this.doWrapResponse(callInfo, errorCode, errorMsg, "");
                    }
                }));
    }

    /**
     * 拉起个人中心
     *
     * @param callInfo
     */
    @RequestFun("KMNWMiniUserCenter")
    void miniUserCenter(CallInfo callInfo) {
        Log.i("MiniLogin", "KMNWMiniUserCenter|callInfo:" + callInfo);
        if (!checkInit(callInfo)) {
            return;
        }
        try {
            // The user center needs a cached token: an empty cache replies -4 and shows nothing,
            // and a successful show sends no reply.
            String result = DataStoreSecurityUtil.readData(MNWSDK.getInstance().getApplication(), "USER_TOKEN");
            if (TextUtils.isEmpty(result)) {
                doWrapResponse(callInfo, -4, "You must call KMNWUnifiedLogin first", "");
            } else {
                UToken u = WrapJson.jsonToObject(result, UToken.class);
                MNWSDK.getInstance().updateUToken(u);
                // FloatingWindowManager gets the cached token before the dialog opens.
                FloatingWindowManager.getInstance(UnityPlayer.currentActivity).setUserInfo(u);
                FloatingWindowManager.getInstance(UnityPlayer.currentActivity).showUserCenterDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出登录
     *
     * @param callInfo
     */
    @RequestFun("KMNWMiniLogout")
    void miniLogout(CallInfo callInfo) {
        Log.i("MiniLogin", "KMNWMiniLogout|callInfo:" + callInfo);
        if (!checkInit(callInfo)) {
            return;
        }
        // The server logout uses the SDK's current token. Success replies 0, stops the kick timer
        // and clears user info. A failure response, a null response or a thrown error replies code
        // 9.
        MiniUserTaskClient.getInstance(MNWSDK.getInstance().isIsTest())
                .doLogout(MNWSDK.getInstance().getUToken().getUnifiedToken(),
                        new ISmartCallback<MiniResponse<Void>>() {
                            @Override
                            public void onSucceed(MiniResponse<Void> response) {
                                if (response != null) {
                                    if (response.isSuccess()) {
                                        doWrapResponse(callInfo, 0, "登出成功", "");
                                        MiniLoginController.getInstance().stopKickTimer();
                                        MiniLoginController.getInstance().clearUserInfo();
                                    } else {
                                        // On a server-side failure the response's toString goes
                                        // into the result, so Unity sees the raw payload beside
                                        // the server message.
                                        doWrapResponse(callInfo, 9, response.getErrorMsg(), response.toString());
                                    }
                                } else {
                                    doWrapResponse(callInfo, 9, "登出失败", "数据出错");
                                }
                            }

                            @Override
                            public void onFailed(Throwable throwable) {
                                doWrapResponse(callInfo, 9, "登出失败", throwable.getMessage());
                            }
                        });


    }

    /**
     * 获取剩余游戏时长
     *
     * @param callInfo
     */
    @RequestFun("KMiniGetRemainingTime")
    void getRemainPlayTime(CallInfo callInfo) {
        Log.i("MiniLogin", "KMiniGetRemainingTime|callInfo:" + callInfo);
        if (!checkInit(callInfo)) {
            return;
        }
        // Fetches the remaining play time from the server with the current token. On success the
        // data is serialised into the result. Every failure, including a null response or a thrown
        // error, uses code 82.
        MiniUserTaskClient.getInstance(MNWSDK.getInstance().isIsTest())
                .getRemainPlayTime(MNWSDK.getInstance().getUToken().getUnifiedToken(),
                        new ISmartCallback<MiniResponse<RemainPlayTimeData>>() {

                            @Override
                            public void onSucceed(MiniResponse<RemainPlayTimeData> response) {
                                if (null != response) {
                                    if (response.isSuccess()) {
                                        doWrapResponse(callInfo, 0, "", WrapJson.toJSONString(response.getData()));
                                    } else {
                                        doWrapResponse(callInfo, 82, response.getErrorMsg(), response.toString());
                                    }
                                } else {
                                    doWrapResponse(callInfo, 82, "获取剩余游戏时长失败", "数据出错");
                                }
                            }

                            @Override
                            public void onFailed(Throwable throwable) {
                                doWrapResponse(callInfo, 82, "获取剩余游戏时长出错", throwable.getMessage());
                            }
                        });
    }

    /**
     * 展示闪验授权
     *
     * @param callInfo
     */
    @RequestFun("KMNWShanYanAuth")
    void showShanYanAuthView(CallInfo callInfo) {
        MNWSDK.getInstance().runOnMainThread(() -> {
            try {
                String paramString = callInfo.getRequest().getParam();
                JSONObject jsonObject = new JSONObject(paramString);
                String logoImg = jsonObject.optString("logoImgPath");
                JSONArray privacyList = jsonObject.optJSONArray("privacyList");
                // mLoginCallInfo is set only when the auth view opens. Its result arrives later
                // through onAuthResult or onResult code 5, the same code sent here when the view
                // fails to open.
                boolean result = ShanYanController.showAuthLoginView(logoImg, privacyList);
                if (result) {
                    mLoginCallInfo = callInfo;
                } else {
                    doWrapResponse(callInfo, 5, "闪验授权预取号失败", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 发起软件更新
     *
     * @param callInfo
     */
    @RequestFun("KMNWEvokeAppUpdate")
    void evokeAppUpdate(CallInfo callInfo) {
        Log.i("MiniLogin", "KMNWEvokeAppUpdate|callInfo:" + callInfo);
        MNWSDK.getInstance().runOnMainThread(() -> {
            try {
                String paramString = callInfo.getRequest().getParam();
                JSONObject jsonObject = new JSONObject(paramString);
                String updatePlatform = jsonObject.optString("updatePlatform");
                // Only the cancel callback replies, with code 26; this method sends nothing when
                // the update goes ahead.
                MNWUser.getInstance().evokeAppUpdate(updatePlatform, new CustomListener() {
                    @Override
                    public void onUpdateCancel() {
                        doWrapResponse(callInfo, 26,"用户取消更新","");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }



    /**
     * 第三方渠道账号绑定（海外）
     *
     * @param callInfo
     */
    @RequestFun("KMNWThirdBind")
    void thirdBind(CallInfo callInfo) {
        Log.i("MiniLogin", "KMNWThirdBind|callInfo:" + callInfo);
        if (!checkInit(callInfo)) {
            return;
        }
        try {
            MNWSDK.getInstance().runOnMainThread(() -> {
                try {
                    String paramString = callInfo.getRequest().getParam();
                    JSONObject jsonObject = new JSONObject(paramString);
                    // thirdPlatform defaults to "GOOGLE" and unifiedToken to "". The result
                    // arrives later as onResult code 52 or 53.
                    String type = jsonObject.optString("thirdPlatform", "GOOGLE");
                    String token = jsonObject.optString("unifiedToken");
                    mThirdBindCallInfo = callInfo;
                    MNWUser.getInstance().thirdAccountBind(type, token);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询绑定渠道账号列表
     *
     * @param callInfo
     */
    @RequestFun("KMNWQueryThirdBind")
    void queryThirdUserList(CallInfo callInfo) {
        Log.i("MiniLogin", "KMNWQueryThirdBind|callInfo:" + callInfo);
        if (!checkInit(callInfo)) {
            return;
        }
        try {
            String paramString = callInfo.getRequest().getParam();
            JSONObject jsonObject = new JSONObject(paramString);
            String token = jsonObject.optString("unifiedToken");
            // A non-empty unifiedToken in the request overwrites the token held by the SDK before
            // the query. JSON errors are printed, and the query still runs with the existing
            // token.
            if (!TextUtils.isEmpty(token)) {
                MNWSDK.getInstance().getUToken().setUnifiedToken(token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MiniUserTaskClient.getInstance(MNWSDK.getInstance().isIsTest())
                .queryThirdUserList(MNWSDK.getInstance().getUToken().getUnifiedToken(),
                        new ISmartCallback<MiniResponse<ThirdInfos>>() {
                            @Override
                            public void onSucceed(MiniResponse<ThirdInfos> response) {
                                if (null != response) {
                                    if (response.isSuccess()) {
                                        // Success serialises the bind list into the result. Every
                                        // failure, including a null response or a thrown error,
                                        // replies code 84.
                                        doWrapResponse(callInfo, 0, "query bind list success",
                                                WrapJson.toJSONString(response.getData()));
                                    } else {
                                        doWrapResponse(callInfo, 84, response.getErrorMsg(), response.toString());
                                    }
                                } else {
                                    doWrapResponse(callInfo, 84, "query bind list error", "data error");
                                }
                            }

                            @Override
                            public void onFailed(Throwable throwable) {
                                doWrapResponse(callInfo, 84, "query bind list fail", throwable.getMessage());
                            }
                        });
    }


    /**
     * 展示注销账号需要的套壳页面
     */
    @RequestFun("KMNWSignOut")
    void signOut(CallInfo callInfo) {
        Log.i("MiniLogin", "signOut|callInfo:" + callInfo);
        // When the user is not logged in, checkLoginState returns false and the method returns
        // with no reply; only the init check replies.
        if (!checkInit(callInfo) || !checkLoginState()) {
            return;
        }
        try {
            String paramString = callInfo.getRequest().getParam();
            JSONObject jsonObject = new JSONObject(paramString);
            String signOutAgreementUrl = jsonObject.optString("signOutAgreementUrl");
            String manualMailbox = jsonObject.optString("manualMailbox");
            Activity activity = UnityPlayer.currentActivity;
            if (activity instanceof FragmentActivity) {
                FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
                SignOutDialog signOutDialog = SignOutDialog.newInstance(signOutAgreementUrl, manualMailbox);
                // Showing the dialog sends no reply from here; the show is only logged.
                if (signOutDialog.reallyShow(manager, "sign_out_dialog")) {
                    Log.i("MiniLogin", "SignOutDialog|reallyShow:");
                }
            } else {
                doWrapResponse(callInfo, -3, "You must set your UnityPlayerActivity extends androidx.appcompat.app.AppCompatActivity", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示隐私协议界面
     *
     * @param callInfo
     */
    @RequestFun("KMNWLaunchPrivacy")
    void launchPrivacy(CallInfo callInfo) {
        Log.i("MiniLogin", "launchPrivacy|callInfo:" + callInfo);
        MNWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String paramString = callInfo.getRequest().getParam();
                    JSONObject jsonObject = new JSONObject(paramString);
                    String privacyUrl = jsonObject.optString("privacyUrl");
                    Activity activity = UnityPlayer.currentActivity;
                    if (activity instanceof FragmentActivity) {
                        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
                        AgreementWebViewDialog agreementWebViewDialog =
                                AgreementWebViewDialog.newInstance("", privacyUrl, true);
                        // Replies 0 when the dialog really shows and -1 when it does not.
                        // privacyUrl defaults to "".
                        if (agreementWebViewDialog.reallyShow(manager, "privacy_dialog")) {
                            Log.i("MiniLogin", "launchPrivacy|reallyShow:");
                            doWrapResponse(callInfo, 0, "", "");
                        } else {
                            doWrapResponse(callInfo, -1, "", "");
                        }
                    } else {
                        doWrapResponse(callInfo, -3, "You must set your UnityPlayerActivity extends androidx.appcompat.app.AppCompatActivity", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void doWrapResponse(CallInfo callInfo, int errorCode, String errorMsg, String result) {
        try {
            // Reuses any existing response object and overwrites its code, msg and result, or
            // creates a new one. Any throw, including from a null callInfo, is printed and the
            // reply is dropped.
            CallInfo.Response mResp = callInfo.getResponse();
            if (mResp == null) {
                mResp = new CallInfo.Response();
            }
            mResp.setCode(errorCode);
            mResp.setMsg(errorMsg);
            mResp.setResult(result);
            callInfo.setResponse(mResp);
            MiniLoginUnityConnector.doUnityCall(callInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkInit(CallInfo callInfo) {
        // Replies -1 as a side effect when uninitialised, so callers must return on false and not
        // reply again.
        if (!hasInit.get()) {
            doWrapResponse(callInfo, -1, "please call kMNWInit protocol first", "");
        }
        return hasInit.get();
    }

    private boolean checkLoginState() {
        // True only when a UToken exists and its unifiedToken is non-empty.
        return MNWSDK.getInstance().getUToken() != null && !TextUtils.isEmpty(MNWSDK.getInstance().getUToken().getUnifiedToken());
    }

    public void clearCache() {
        // Resets only the ad service; hasInit and the pending CallInfo fields are left as they
        // are.
        if (adService != null) {
            adService.reset();
        }
    }
}
