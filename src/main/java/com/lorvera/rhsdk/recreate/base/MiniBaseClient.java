/*
 * Base for the server clients. It supplies the base URL from the host setting plus "/json/", the
 * debug flag chosen at construction, and two headers, the tenant id and the current time. It sends
 * each Retrofit call asynchronously and turns the outcome into one ISmartCallback call. Subclasses
 * such as MiniUserTaskClient build their calls and pass them to executeRequest.
 */
package com.lorvera.rhsdk.recreate.base;

import com.lorvera.rhsdk.MNWSDK;
import com.zentelio.smarttask.base.BaseTaskClient;
import com.zentelio.smarttask.base.ISmartCallback;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A client of the server at the host URL setting, under /json/. */
public class MiniBaseClient extends BaseTaskClient {
    private final boolean isTestEnv;

    public MiniBaseClient(boolean isTestEnv) {
        this.isTestEnv = isTestEnv;
    }

    @Override
    protected boolean isDebug() {
        return isTestEnv;
    }

    @Override
    protected String fillBaseUrl() {
        return MNWSDK.getInstance().getHostURL() + "/json/";
    }

    protected Map<String, String> fillHeaders(Map<String, Object> params) {
        Map<String, String> headers = new HashMap<>();
        // The app id and the time in milliseconds are read on each request, so every call carries
        // a fresh timestamp.
        headers.put("tenementId", String.valueOf(MNWSDK.getInstance().getAppID()));
        headers.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return headers;
    }

    /** A 2xx with a body reaches onSucceed; anything else onFailed. */
    protected <T> void executeRequest(Call<T> call, ISmartCallback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Retrofit counts codes 200 to 299 as successful; a 2xx answer with no body, such
                // as 204, still goes to onFailed.
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSucceed(response.body());
                } else {
                    // An HTTP error arrives as an exception whose text looks like "code:500,
                    // message:Internal Server Error".
                    callback.onFailed(new RuntimeException("code:" + response.code() + ", message:" + response.message()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Transport failures, such as no connection or a timeout, are passed on unchanged.
                callback.onFailed(t);
            }
        });
    }
}
