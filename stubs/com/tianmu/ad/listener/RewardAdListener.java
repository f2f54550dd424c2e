// Stand-in for the Tianmu SDK's reward-video listener (not served).
package com.tianmu.ad.listener;

import com.tianmu.ad.bean.RewardAdInfo;
import com.tianmu.ad.error.TianmuError;

public interface RewardAdListener {
    void onAdReward(RewardAdInfo info);

    void onVideoCompleted(RewardAdInfo info);

    void onVideoSkip(RewardAdInfo info);

    void onVideoError(RewardAdInfo info, String message);

    void onAdReceive(RewardAdInfo info);

    void onAdExpose(RewardAdInfo info);

    void onAdClick(RewardAdInfo info);

    void onAdClose(RewardAdInfo info);

    void onAdFailed(TianmuError error);
}
