// Stand-in for the Octopus SDK's interstitial ad (not served): shown over the activity's content until its close word.
package com.octopus.ad;

import android.app.Activity;
import android.view.ViewGroup;

public class InterstitialAd extends OctopusAd {
    private final InterstitialAdListener listener;

    public InterstitialAd(Activity activity, String posId, InterstitialAdListener listener) {
        super(activity, posId);
        this.listener = listener;
    }

    public void loadAd() {
        request(listener::onAdLoaded, listener::onAdFailedToLoad);
    }

    public void show(Activity activity) {
        if (isLoaded()) {
            ((ViewGroup) activity.findViewById(android.R.id.content))
                    .addView(adView("关闭", v -> listener.onAdShown(), listener::onAdClicked, listener::onAdClosed));
        }
    }
}
