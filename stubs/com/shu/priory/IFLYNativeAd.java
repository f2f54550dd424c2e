// Stand-in for the iFlytek SDK's native ad loader (not served): loads the ad the ad server has for the ad unit, if its price reaches the "bid_floor" parameter.
package com.shu.priory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.shu.priory.config.AdError;
import com.shu.priory.conn.NativeDataRef;
import com.shu.priory.listener.IFLYBaseAdListener;

import java.util.HashMap;
import java.util.Map;

public class IFLYNativeAd {
    private final Context context;
    private final String adUnitId;
    private final IFLYBaseAdListener<NativeDataRef> listener;
    private final Map<String, Object> parameters = new HashMap<>();

    public IFLYNativeAd(Context context, String adUnitId, IFLYBaseAdListener<NativeDataRef> listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void setParameter(String key, Object value) {
        parameters.put(key, value);
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Object[] ad = IFLYAdSDK.inventory.get(adUnitId);
            Object floor = parameters.get("bid_floor");
            if (IFLYAdSDK.context == null) {
                listener.onAdFailed(new AdError(70001, "SDK not initialised"));
            } else if (ad == null) {
                listener.onAdFailed(new AdError(70002, "no ad for ad unit " + adUnitId));
            } else if (floor instanceof Double && (Double) ad[0] < (Double) floor) {
                listener.onAdFailed(new AdError(70003, "no ad at or above the bid floor " + floor));
            } else {
                listener.onAdLoaded(new NativeDataRef(context, adUnitId, (Double) ad[0], (String) ad[1]));
            }
        });
    }
}
