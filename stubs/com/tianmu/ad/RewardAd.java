// Stand-in for the Tianmu SDK's reward-video loader (not served): loads the ad the ad server has for a pos id. Field p is the ad last received.
package com.tianmu.ad;

import android.app.Activity;

import com.tianmu.TianmuSDK;
import com.tianmu.ad.bean.RewardAdInfo;
import com.tianmu.ad.listener.RewardAdListener;

public class RewardAd {
    private RewardAdListener listener;
    private RewardAdInfo p;

    public RewardAd(Activity activity) {
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String posId) {
        TianmuSDK.getInstance().request(posId, price -> {
            if (listener != null) {
                p = new RewardAdInfo(this, posId, price, listener);
                listener.onAdReceive(p);
            }
        }, error -> {
            if (listener != null) {
                listener.onAdFailed(error);
            }
        });
    }

    public void release() {
        listener = null;
        p = null;
    }
}
