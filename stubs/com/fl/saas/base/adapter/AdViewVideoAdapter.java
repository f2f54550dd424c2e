// Stand-in for the ad-mediation host's reward-video adapter base (not served): show plays the loaded video.
package com.fl.saas.base.adapter;

public abstract class AdViewVideoAdapter extends AdViewAdapter {
    protected abstract void showRewardVideo();

    public void show() {
        showRewardVideo();
    }
}
