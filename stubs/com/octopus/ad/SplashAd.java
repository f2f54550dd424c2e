// Stand-in for the Octopus SDK's splash ad (not served): loads as soon as it is made; shown in a container it ticks each second and closes after five, its skip word closes at once.
package com.octopus.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd extends OctopusAd {
    private final SplashAdListener listener;

    public SplashAd(Activity activity, String posId, SplashAdListener listener) {
        super(activity, posId);
        this.listener = listener;
        request(listener::onAdLoaded, listener::onAdFailedToLoad);
    }

    public void showAd(ViewGroup container) {
        if (!isLoaded()) {
            return;
        }
        container.addView(adView("跳过", view -> {
            listener.onAdShown();
            tick(view, 5);
        }, listener::onAdClicked, listener::onAdClosed));
    }

    private void tick(View view, int secondsLeft) {
        if (isClosed()) {
            return;
        }
        if (secondsLeft == 0) {
            finish(view, listener::onAdClosed);
        } else {
            listener.onAdTick(secondsLeft * 1000L);
            post(() -> tick(view, secondsLeft - 1), 1000);
        }
    }
}
