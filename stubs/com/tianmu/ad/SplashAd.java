// Stand-in for the Tianmu SDK's splash loader (not served): loads the ad the ad server has for a pos id. Field o is the ad last received.
package com.tianmu.ad;

import android.app.Activity;

import com.tianmu.TianmuSDK;
import com.tianmu.ad.bean.SplashAdInfo;
import com.tianmu.ad.listener.SplashAdListener;

public class SplashAd {
    private final Activity activity;
    private SplashAdListener listener;
    private SplashAdInfo o;

    public SplashAd(Activity activity) {
        this.activity = activity;
    }

    public void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String posId) {
        TianmuSDK.getInstance().request(posId, price -> {
            if (listener != null) {
                o = new SplashAdInfo(this, posId, price, activity, listener);
                listener.onAdReceive(o);
            }
        }, error -> {
            if (listener != null) {
                listener.onAdFailed(error);
            }
        });
    }

    public void release() {
        listener = null;
        o = null;
    }
}
