// Stand-in for the ad-mediation host's interstitial adapter base (not served): show shows the loaded ad.
package com.fl.saas.base.adapter;

import android.app.Activity;

public abstract class AdViewInterstitialAdapter extends AdViewAdapter {
    protected abstract void showInterstitial(Activity activity);

    public void show(Activity activity) {
        showInterstitial(activity);
    }
}
