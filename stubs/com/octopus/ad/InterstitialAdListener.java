// Stand-in for the Octopus SDK's interstitial listener (not served).
package com.octopus.ad;

public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdCacheLoaded(boolean cached);

    void onAdShown();

    void onAdFailedToLoad(int errorCode);

    void onAdClosed();

    void onAdClicked();
}
