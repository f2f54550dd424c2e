/*
 * Own-account client. It keeps one instance per environment flag and exposes one method per server
 * endpoint. Each method routes through post, which turns any request (a bean, a map or JSON text)
 * into a field map. From that map it builds the headers and body, then hands the Retrofit call to
 * executeRequest. The token-only calls send a body of just {"unifiedToken": token}.
 */
package com.lorvera.rhsdk.recreate.user;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lorvera.rhsdk.bean.BindOrNotVCodeBean;
import com.lorvera.rhsdk.bean.BindOrUnbindBean;
import com.lorvera.rhsdk.bean.IdentityInfo;
import com.lorvera.rhsdk.bean.ResetPWParams;
import com.lorvera.rhsdk.bean.VerCodeParams;
import com.lorvera.rhsdk.login.bean.LoginResponse;
import com.lorvera.rhsdk.recreate.base.MiniBaseClient;
import com.lorvera.rhsdk.recreate.base.MiniResponse;
import com.lorvera.rhsdk.recreate.bean.AntiAddictionData;
import com.lorvera.rhsdk.recreate.bean.RemainPlayTimeData;
import com.lorvera.rhsdk.recreate.bean.ThirdInfos;
import com.lorvera.rhsdk.verify.URealNameInfo;
import com.zentelio.smarttask.base.ISmartCallback;

import java.util.Collections;
import java.util.Map;
import java.util.function.BiFunction;

import okhttp3.RequestBody;

import retrofit2.Call;

public class MiniUserTaskClient extends MiniBaseClient {
    /**
     * The instance and the flag it was built with are guarded together by the synchronized
     * getInstance.
     */
    private static MiniUserTaskClient instance;
    private static boolean isTestEnv;
    private final MiniUserService service;

    private MiniUserTaskClient(boolean isTestEnv) {
        super(isTestEnv);
        service = getService(MiniUserService.class);
    }

    public static synchronized MiniUserTaskClient getInstance(boolean isTest) {
        // A different flag replaces the instance: getInstance(false) followed by getInstance(true)
        // builds a new client whose isDebug returns true.
        if (instance == null || isTestEnv != isTest) {
            isTestEnv = isTest;
            instance = new MiniUserTaskClient(isTest);
        }
        return instance;
    }

    /** json is the login request as the bridge builds it (see MNWUser.ownLogin). */
    public void ownLogin(String json, ISmartCallback<LoginResponse> callback) {
        // The JSON text is posted as given, so its keys must already be what the server expects.
        post(service::ownLogin, json, callback);
    }

    public void verifyCode(VerCodeParams params, ISmartCallback<MiniResponse<Void>> callback) {
        post(service::verifyCode, params, callback);
    }

    public void bindVerifyCode(BindOrNotVCodeBean bean, ISmartCallback<MiniResponse<Void>> callback) {
        post(service::bindVerifyCode, bean, callback);
    }

    public void bindOperate(BindOrUnbindBean bean, ISmartCallback<MiniResponse<Void>> callback) {
        post(service::bindOperate, bean, callback);
    }

    public void resetPassword(ResetPWParams params, ISmartCallback<MiniResponse<Void>> callback) {
        post(service::resetPassword, params, callback);
    }

    /** Registers the real name of userId; the answer carries the verified status and age. */
    public void realNameAuth(IdentityInfo info, ISmartCallback<MiniResponse<URealNameInfo>> callback) {
        post(service::realNameAuth, info, callback);
    }

    public void accountInfo(String token, ISmartCallback<MiniResponse<JsonObject>> callback) {
        // Wraps the token as {"unifiedToken": token}; the four calls below that take a token build
        // the same body.
        post(service::accountInfo, token(token), callback);
    }

    public void doLogout(String token, ISmartCallback<MiniResponse<Void>> callback) {
        post(service::logout, token(token), callback);
    }

    public void getRemainPlayTime(String token, ISmartCallback<MiniResponse<RemainPlayTimeData>> callback) {
        post(service::remainPlayTime, token(token), callback);
    }

    public void antiAddiction(String token, ISmartCallback<MiniResponse<AntiAddictionData>> callback) {
        post(service::antiAddiction, token(token), callback);
    }

    public void queryThirdUserList(String token, ISmartCallback<MiniResponse<ThirdInfos>> callback) {
        post(service::thirdUserList, token(token), callback);
    }

    public void msaCertificate(String packageName, ISmartCallback<MiniResponse<String>> callback) {
        // The body is {"packageName": packageName}; no token is sent.
        post(service::msaCert, Collections.singletonMap("packageName", packageName), callback);
    }

    private static Map<String, Object> token(String token) {
        return Collections.singletonMap("unifiedToken", token);
    }

    /** request is a bean, a map or JSON text; its fields become the body. */
    private <T> void post(BiFunction<Map<String, String>, RequestBody, Call<T>> endpoint, Object request, ISmartCallback<T> callback) {
        // A String is taken as JSON already, and anything else goes through Gson, so bean field
        // names become the keys.
        String json = request instanceof String ? (String) request : gson.toJson(request);
        // Gson reads JSON numbers into an Object map as Double, so BindOrUnbindBean's
        // bindOrUnbindType 1 is 1.0 here.
        Map<String, Object> params = gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
        // The endpoint reference picks the Retrofit method, and the map supplies both the headers
        // and the body.
        executeRequest(endpoint.apply(fillHeaders(params), toRequestBody(params)), callback);
    }
}
