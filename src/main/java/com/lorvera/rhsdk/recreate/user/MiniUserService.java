/*
 * Retrofit endpoints of the own-account server. Each is a POST whose path resolves under the base
 * client's "/json/" URL and takes the headers from fillHeaders and a JSON body built by
 * MiniUserTaskClient.post. All but one answer in the MiniResponse envelope, so callers check
 * isSuccess before reading the data.
 */
package com.lorvera.rhsdk.recreate.user;

import com.google.gson.JsonObject;
import com.lorvera.rhsdk.login.bean.LoginResponse;
import com.lorvera.rhsdk.recreate.base.MiniResponse;
import com.lorvera.rhsdk.recreate.bean.AntiAddictionData;
import com.lorvera.rhsdk.recreate.bean.RemainPlayTimeData;
import com.lorvera.rhsdk.recreate.bean.ThirdInfos;
import com.lorvera.rhsdk.verify.URealNameInfo;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/** Own-account calls; every body is a JSON object of the request's fields. */
public interface MiniUserService {

    /**
     * This endpoint answers with LoginResponse instead of MiniResponse, so MNWUser.ownLogin reads
     * its tars_ret and data itself.
     */
    @POST("user/login")
    Call<LoginResponse> ownLogin(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("user/verifyCode")
    Call<MiniResponse<Void>> verifyCode(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("user/bindVerifyCode")
    Call<MiniResponse<Void>> bindVerifyCode(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("user/bindOperate")
    Call<MiniResponse<Void>> bindOperate(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("user/resetPassword")
    Call<MiniResponse<Void>> resetPassword(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * The answer's data is the verified real-name information for the userId that was sent.
     */
    @POST("user/realName")
    Call<MiniResponse<URealNameInfo>> realNameAuth(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("user/accountInfo")
    Call<MiniResponse<JsonObject>> accountInfo(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("user/logout")
    Call<MiniResponse<Void>> logout(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * The data is the remaining play time in seconds.
     */
    @POST("user/remainPlayTime")
    Call<MiniResponse<RemainPlayTimeData>> remainPlayTime(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("user/antiAddiction")
    Call<MiniResponse<AntiAddictionData>> antiAddiction(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("user/thirdUserList")
    Call<MiniResponse<ThirdInfos>> thirdUserList(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * Its body is the package name alone, and the data is a single string.
     */
    @POST("device/msaCert")
    Call<MiniResponse<String>> msaCert(@HeaderMap Map<String, String> headers, @Body RequestBody body);
}
