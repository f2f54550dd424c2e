// Stand-in for the iFlytek ad SDK's entry (not served): init; its ad server is an in-memory inventory (ad unit id -> price in yuan and landing URL) the host fills.
package com.shu.priory;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class IFLYAdSDK {
    static final Map<String, Object[]> inventory = new HashMap<>();
    static Context context;

    public static void init(Context context) {
        IFLYAdSDK.context = context.getApplicationContext();
    }

    /** Puts an ad for adUnitId into the ad server's inventory at price (yuan); a landing URL ending in .apk is an app download. */
    public static void putAd(String adUnitId, double price, String landingUrl) {
        inventory.put(adUnitId, new Object[]{price, landingUrl});
    }
}
