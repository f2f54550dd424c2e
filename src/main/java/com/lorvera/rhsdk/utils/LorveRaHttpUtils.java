/*
 * Sends a synchronous form POST to the own-channel server. Because it blocks, it must be called
 * off Android's main thread.
 */
package com.lorvera.rhsdk.utils;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LorveRaHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Form POST of params plus sign; returns the answer's body (JSON with tars_ret and data). */
    public static String OwnChannelHttpPost(String url, TreeMap<String, String> params, String sign) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A TreeMap gives the fields in key order, and null values go out as empty strings,
            // for example {a:"1", b:null} becomes a=1&b=.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // The sign is added last, after the sorted parameters.
        form.add("sign", sign);
        // Try-with-resources closes the response even when the status check throws.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status becomes an IOException, so callers handle it like a network
                // failure.
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            return response.body().string();
        }
    }
}
