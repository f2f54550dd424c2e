// Stand-in for the Tianmu SDK's reward-video ad info (not served): shown over the activity, the video ends after 15 s with the reward; the close word closes (a skip before the end). Field u is the RewardAd that loaded it.
package com.tianmu.ad.bean;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tianmu.ad.RewardAd;
import com.tianmu.ad.base.BaseAdInfo;
import com.tianmu.ad.listener.RewardAdListener;

public class RewardAdInfo extends BaseAdInfo {
    private final RewardAd u;
    private final RewardAdListener listener;
    private boolean completed;

    public RewardAdInfo(RewardAd u, String posId, int bidPrice, RewardAdListener listener) {
        super(posId, bidPrice);
        this.u = u;
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        View view = adView(activity, "关闭", () -> listener.onAdClick(this), () -> {
            if (!completed) {
                listener.onVideoSkip(this);
            }
            listener.onAdClose(this);
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        exposeWhenShown(view, () -> listener.onAdExpose(this));
        post(() -> {
            if (!isClosed()) {
                completed = true;
                listener.onVideoCompleted(this);
                listener.onAdReward(this);
            }
        }, 15000);
    }
}
