/*
 * Base for HTTP clients. A subclass supplies the base URL and a debug flag. getService then builds
 * a Retrofit service with the shared Gson instance, and that service runs its callbacks on the
 * main thread. toRequestBody turns a parameter map into a JSON body using the same Gson instance.
 */
package com.zentelio.smarttask.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit over OkHttp with Gson (numbers in a Map<String, Object> come back as Double); replies are
 * handed to the main thread.
 */
public abstract class BaseTaskClient {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    protected final Gson gson = new Gson();

    protected abstract boolean isDebug();

    protected abstract String fillBaseUrl();

    protected <T> T getService(Class<T> service) {
        // Each call builds a new OkHttpClient and Retrofit, so services from separate calls share
        // no connection pool.
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (isDebug()) {
            client.addInterceptor(chain -> {
                okhttp3.Response response = chain.proceed(chain.request());
                // Only the URL and the status code are logged; the response body is left unread.
                Log.d("BaseTaskClient", chain.request().url() + " -> " + response.code());
                return response;
            });
        }
        return new Retrofit.Builder()
                .baseUrl(fillBaseUrl())
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(runnable -> new Handler(Looper.getMainLooper()).post(runnable))
                .build()
                .create(service);
    }

    protected RequestBody toRequestBody(Map<String, Object> params) {
        return RequestBody.create(gson.toJson(params), JSON);
    }
}
