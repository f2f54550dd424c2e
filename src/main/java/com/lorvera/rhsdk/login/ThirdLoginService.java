/*
 * Retrofit declaration of the login call: a POST to the "thirdLogin" path under the client's base
 * URL, sending caller-built headers and a prebuilt body.
 */
package com.lorvera.rhsdk.login;

import com.lorvera.rhsdk.login.bean.LoginResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface ThirdLoginService {

    @POST("thirdLogin")
    Call<LoginResponse> login(@HeaderMap Map<String, String> headers, @Body RequestBody ticket);
}
