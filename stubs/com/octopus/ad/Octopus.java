// Stand-in for the Octopus ad SDK's entry (not served): init takes the app id; its ad server is an in-memory inventory (pos id -> price) the host fills, and it keeps the win/loss notices ads send.
package com.octopus.ad;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Octopus {
    static final Map<String, Integer> inventory = new HashMap<>();
    static final List<String> notices = new ArrayList<>();
    static String appId;

    /** False (and not initialised) without an app id. */
    public static boolean init(Context context, String appId) {
        if (appId == null || appId.isEmpty()) {
            return false;
        }
        Octopus.appId = appId;
        return true;
    }

    public static String getSdkVersion() {
        return "1.6.0";
    }

    /** Puts an ad for posId into the ad server's inventory at price (cents). */
    public static void putAd(String posId, int price) {
        inventory.put(posId, price);
    }

    /** The win and loss notices ads have sent, oldest first. */
    public static List<String> getNotices() {
        return notices;
    }

    static String url(String posId, String file) {
        return "https://octopus.test/" + posId + "/" + file;
    }

    /** The ad server's answer for posId, as the SDK keeps it. */
    static String serverResponse(String posId, int price) {
        try {
            return new JSONObject().put("posId", posId).put("price", price)
                    .put("title", "Octopus ad " + posId).put("desc", "The ad served for pos id " + posId)
                    .put("image", url(posId, "image.jpg")).put("icon", url(posId, "icon.png"))
                    .put("landing", url(posId, "landing.html")).put("deeplink", "octopus://ad/" + posId)
                    .put("appName", "App " + posId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
