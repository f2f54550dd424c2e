// Stand-in for the Tianmu SDK's splash ad info (not served): once rendered it is exposed, ticks each second and closes after five; its skip word skips. Field t is the SplashAd that loaded it.
package com.tianmu.ad.bean;

import android.content.Context;
import android.view.View;

import com.tianmu.ad.SplashAd;
import com.tianmu.ad.base.BaseAdInfo;
import com.tianmu.ad.listener.SplashAdListener;

public class SplashAdInfo extends BaseAdInfo {
    private final SplashAd t;
    private final SplashAdListener listener;
    private final View view;
    private int secondsLeft = 5;

    public SplashAdInfo(SplashAd t, String posId, int bidPrice, Context context, SplashAdListener listener) {
        super(posId, bidPrice);
        this.t = t;
        this.listener = listener;
        this.view = adView(context, "跳过", () -> listener.onAdClick(this), () -> listener.onAdSkip(this));
    }

    public View getSplashAdView() {
        return view;
    }

    public void render() {
        exposeWhenShown(view, () -> {
            listener.onAdExpose(this);
            tick();
        });
    }

    private void tick() {
        if (isClosed()) {
            return;
        }
        if (secondsLeft == 0) {
            finish(view, () -> listener.onAdClose(this));
        } else {
            listener.onAdTick(secondsLeft--);
            post(this::tick, 1000);
        }
    }
}
