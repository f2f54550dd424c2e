// Stand-in for the Octopus SDK's splash listener (not served).
package com.octopus.ad;

public interface SplashAdListener {
    void onAdLoaded();

    void onAdCacheLoaded(boolean cached);

    void onAdShown();

    void onAdFailedToLoad(int errorCode);

    void onAdClosed();

    void onAdClicked();

    void onAdTick(long millisLeft);
}
