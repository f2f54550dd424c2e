/*
 * Sends the third-party login request to the server and turns the HTTP outcome into an
 * ISmartCallback result. A single instance is created lazily through a holder class. The static
 * test flag is overwritten on every getInstance call and read by isDebug and fillBaseUrl. doLogin
 * builds a JSON ticket from the channel id and whichever credential is non-empty. It signs the
 * ticket into the Authorization header with a timestamp and the app key, adds device and app
 * headers, and posts the ticket as the body through ThirdLoginService.
 */
package com.lorvera.rhsdk.login;

import android.text.TextUtils;

import com.zentelio.minicore.util.EncryptUtil;
import com.zentelio.smarttask.base.BaseTaskClient;
import com.zentelio.smarttask.base.ISmartCallback;
import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.login.bean.LoginResponse;
import com.lorvera.rhsdk.utils.phone.PhoneInfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThirdLoginTaskClient extends BaseTaskClient {

    /**
     * Obtained through the inherited getService when the instance is built; if it is null, doLogin
     * does nothing.
     */
    private final ThirdLoginService service = getService(ThirdLoginService.class);
    /**
     * Shared by all calls; isDebug and fillBaseUrl read its current value.
     */
    private static boolean testEnv = false;

    private ThirdLoginTaskClient() {
    }

    @Override
    protected boolean isDebug() {
        return testEnv;
    }

    @Override
    protected String fillBaseUrl() {
        // 根据环境替换
        String baseUrl = MNWSDK.getInstance().getHostURL() + "/json/authV2/";
        // In test mode the host URL is replaced by a fixed address with the same path.
        if (testEnv) {
            // 测试
            baseUrl = "http://203.0.113.1:8066/json/authV2/";
        }
        return baseUrl;
    }

    private Map<String, String> fillHeaders(String ticket) {
        Map<String, String> headers = new HashMap<>();
        // Read once, so the signature and the "timestamp" header carry the same value.
        long timestamp = System.currentTimeMillis();
        headers.put(
                "Authorization",
                wrapAuthorization(
                        ticket, timestamp, MNWSDK.getInstance().getAppKey()));
        headers.put("imei", MNWSDK.getInstance().getMsaOaid());
        headers.put("model", PhoneInfoUtil.getPhoneModel());
        headers.put("udid", PhoneInfoUtil.getIMEI(MNWSDK.getInstance().getApplication()));

        headers.put("mac", PhoneInfoUtil.getMAC(MNWSDK.getInstance().getApplication()));
        headers.put("versionName", PhoneInfoUtil.getVersionName(MNWSDK.getInstance().getContext()));
        headers.put("platform", "android");
        headers.put("ip", PhoneInfoUtil.getNetIp());
        // This header carries MNWSDK's current channel, while the channel id passed to doLogin
        // goes into the ticket body.
        headers.put("thirdChannelId", String.valueOf(MNWSDK.getInstance().getCurrChannel()));
        headers.put("tenementId", String.valueOf(MNWSDK.getInstance().getAppID()));
        headers.put("timestamp", String.valueOf(timestamp));
        headers.put("busiExt", MNWSDK.getInstance().getExtensionParams());
        // 不进行重试
        headers.put("retry_close", "close");
        // 打开校验长度异常返回
        headers.put("checkLengthError", "open");
        return headers;
    }

    /**
     * 生成 ticket 计算
     *
     * @param ticket    ticket
     * @param timestamp 时间戳
     * @param busiKey   业务码
     * @return 签名
     */
    private String wrapAuthorization(String ticket, long timestamp, String busiKey) {
        // For ticket T, timestamp 1000 and key K this hashes md5("ticket=T&timestamp=1000&K"); the
        // key is appended without a name.
        StringBuilder builder = new StringBuilder();
        builder.append("ticket=").append(ticket).append("&");
        builder.append("timestamp=").append(timestamp).append("&").append(busiKey);
        return EncryptUtil.md5(builder.toString());
    }

    private static class Holder {
        private static final ThirdLoginTaskClient INSTANCE = new ThirdLoginTaskClient();
    }

    /**
     * Each call overwrites the shared flag before returning the same instance, so the latest
     * argument is what later reads of testEnv see.
     */
    public static ThirdLoginTaskClient getInstance(boolean testEnv) {
        ThirdLoginTaskClient.testEnv = testEnv;
        return Holder.INSTANCE;
    }

    public void doLogin(
            String authCode,
            String tapParams,
            int thirdChannelId,
            ISmartCallback<LoginResponse> callback) {
        // With a null service, no request is made and the callback is never invoked.
        if (null != service) {
            // create and fill params
            JSONObject jsonTicket = new JSONObject();
            try {
                // doLogin(null, "p", 68) yields a ticket with categoryThirdChannelId 68 and
                // tapParams "p". Null or empty credentials are left out.
                jsonTicket.put("categoryThirdChannelId", thirdChannelId);
                if (!TextUtils.isEmpty(authCode)) {
                    jsonTicket.put("authCode", authCode);
                }
                if (!TextUtils.isEmpty(tapParams)) {
                    jsonTicket.put("tapParams", tapParams);
                }

            } catch (JSONException e) {
                // Any JSONException is rethrown unchecked to doLogin's caller.
                throw new RuntimeException(e);
            }
            // The same ticket string is signed in fillHeaders and sent in the body under the key
            // "ticket".
            String ticket = jsonTicket.toString();
            // build origin params
            HashMap<String, Object> originParams = new HashMap<>();
            originParams.put("ticket", ticket);
            // enqueue
            Call<LoginResponse> call =
                    service.login(fillHeaders(ticket), toRequestBody(originParams));
            // The request runs asynchronously, so doLogin returns before either callback method
            // fires.
            call.enqueue(
                    new Callback<LoginResponse>() {
                        @Override
                        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                            // A null callback means the response is dropped.
                            if (null != callback) {
                                if (response.isSuccessful()) {
                                    LoginResponse body = response.body();
                                    // A 2xx reply with no body still counts as success: a new
                                    // LoginResponse holding the HTTP code and message is passed
                                    // on.
                                    if (null == body) {
                                        body = new LoginResponse();
                                        body.setCode(response.code());
                                        body.setMessage(response.message());
                                    }
                                    callback.onSucceed(body);
                                } else {
                                    // Non-2xx replies become a failure; a 404 with message "Not
                                    // Found" yields "code:404, message:Not Found".
                                    callback.onFailed(
                                            new RuntimeException(
                                                    "code:" + response.code() + ", message:" + response.message()));
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<LoginResponse> call, Throwable t) {
                            if (null != callback) {
                                // Network and conversion errors reach onFailed unchanged.
                                callback.onFailed(t);
                            }
                        }
                    });
        }
    }
}
