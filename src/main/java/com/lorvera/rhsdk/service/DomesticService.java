/*
 * Declares the Retrofit POST endpoints for login and for querying a payment result. Each method
 * takes a header map and a built request body, and returns an unexecuted Call whose reply is
 * parsed into a MiniResponse that wraps the payload type.
 */
package com.lorvera.rhsdk.service;

import com.lorvera.rhsdk.bean.MiniPayResult;
import com.lorvera.rhsdk.recreate.base.MiniResponse;
import com.lorvera.rhsdk.verify.UToken;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface DomesticService {

    @POST("authV2/thirdLogin")
    Call<MiniResponse<UToken>> thirdLogin(
            @HeaderMap Map<String, String> headerMap,
            @Body RequestBody body
    );

    @POST("order/queryPayResult")
    Call<MiniResponse<MiniPayResult>> queryPayResult(
            @HeaderMap Map<String, String> headerMap,
            @Body RequestBody body
    );

}
