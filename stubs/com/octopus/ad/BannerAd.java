// Stand-in for the Octopus SDK's banner ad (not served): once loaded it renders its view, which counts as shown when it is in a window and closes with its close word.
package com.octopus.ad;

import android.app.Activity;

public class BannerAd extends OctopusAd {
    private final BannerAdListener listener;

    public BannerAd(Activity activity, String posId, BannerAdListener listener) {
        super(activity, posId);
        this.listener = listener;
    }

    public void loadAd() {
        request(() -> {
            listener.onAdLoaded();
            listener.onRenderSuccess(adView("关闭", v -> listener.onAdShown(), listener::onAdClicked, listener::onAdClosed));
        }, listener::onAdFailedToLoad);
    }
}
