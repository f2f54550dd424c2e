// Stand-in for the Octopus SDK's banner listener (not served).
package com.octopus.ad;

import android.view.View;

public interface BannerAdListener {
    void onAdLoaded();

    void onRenderSuccess(View view);

    void onAdShown();

    void onAdFailedToLoad(int errorCode);

    void onAdClosed();

    void onAdClicked();
}
