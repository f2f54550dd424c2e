// Stand-in for the WindMill ad SDK's reward video (not served): a load answers from the placement asked;
// showing a loaded ad plays it to the end, rewards and closes, once.
package com.windmill.sdk.reward;

import android.app.Activity;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.Map;

/**
 * Does less than the SDK: nothing is displayed, the activity and options given to show() are
 * ignored, and onVideoAdClicked is never called.
 */
public class WMRewardAd {
    private final String placementId;
    private WMRewardAdListener listener;
    private boolean ready;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        placementId = request.placementId;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        WindMillError error = WindMillAd.sharedAds().loadError(placementId);
        WindMillAd.post(() -> {
            if (listener == null) return;
            if (error != null) {
                listener.onVideoAdLoadError(error, placementId);
            } else {
                ready = true;
                listener.onVideoAdLoadSuccess(placementId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, Map<String, String> options) {
        boolean playable = ready;
        ready = false;
        AdInfo adInfo = new AdInfo(placementId);
        WindMillAd.post(() -> {
            if (listener == null) return;
            if (!playable) {
                listener.onVideoAdPlayError(new WindMillError(600300, "ad not ready"), placementId);
                return;
            }
            listener.onVideoAdPlayStart(adInfo);
            listener.onVideoAdPlayEnd(adInfo);
            listener.onVideoRewarded(adInfo, new WMRewardInfo(true));
            listener.onVideoAdClosed(adInfo);
        });
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
