// Stand-in for the WindMill ad SDK's entry point (not served): keeps the app's settings and the ads the
// network serves for each placement; loads succeed only once started, for a placement that has ads.
package com.windmill.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WindMillAd {
    private static final WindMillAd instance = new WindMillAd();
    private final Map<String, List<String[]>> ads = new HashMap<>();
    private String appId;
    private boolean personalized = true;
    private boolean debug;

    public static WindMillAd sharedAds() {
        return instance;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        personalized = on;
    }

    public boolean isPersonalizedAdvertisingOn() {
        return personalized;
    }

    public void setDebugEnable(boolean debug) {
        this.debug = debug;
    }

    public void startWithAppId(Context context, String appId) {
        this.appId = appId;
    }

    /** Stand-in only: an ad (title, description) the network serves for a placement. */
    public void addAd(String placementId, String title, String desc) {
        ads.computeIfAbsent(placementId, k -> new ArrayList<>()).add(new String[]{title, desc});
    }

    /** The error a load of the placement gets, or null when the network has ads for it. */
    public WindMillError loadError(String placementId) {
        WindMillError error = null;
        if (appId == null || appId.isEmpty()) {
            error = new WindMillError(600100, "sdk not started with an app id");
        } else if (!ads.containsKey(placementId)) {
            error = new WindMillError(600204, "no ad for placement " + placementId);
        }
        if (debug) {
            Log.d("WindMill", "load " + placementId + ": " + (error == null ? "ok" : error));
        }
        return error;
    }

    /** The ads (title, description) the network serves for a placement. */
    public List<String[]> adsFor(String placementId) {
        return new ArrayList<>(ads.get(placementId));
    }

    /** Callbacks reach the app on the main thread, after the call that caused them returns. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
