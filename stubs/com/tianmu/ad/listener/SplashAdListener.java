// Stand-in for the Tianmu SDK's splash listener (not served).
package com.tianmu.ad.listener;

import com.tianmu.ad.bean.SplashAdInfo;
import com.tianmu.ad.error.TianmuError;

public interface SplashAdListener {
    void onAdTick(long secondsLeft);

    void onAdSkip(SplashAdInfo info);

    void onAdReceive(SplashAdInfo info);

    void onAdExpose(SplashAdInfo info);

    void onAdClick(SplashAdInfo info);

    void onAdClose(SplashAdInfo info);

    void onAdFailed(TianmuError error);
}
