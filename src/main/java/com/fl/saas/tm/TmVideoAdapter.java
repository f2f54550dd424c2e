/*
 * Adapts the Tianmu reward video to the framework's video adapter. handle initialises the SDK,
 * creates a RewardAd with a listener and loads the position id. The received RewardAdInfo is kept
 * in a field that showRewardVideo, bidding notices, material extraction and destroy all read.
 * Showing therefore depends on onAdReceive having run first.
 */
package com.fl.saas.tm;

import android.app.Activity;

import com.fl.saas.base.adapter.AdViewVideoAdapter;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.bidding.BiddingResult;
import com.fl.saas.base.interfaces.AdMaterial;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.tm.config.TmAdManagerHolder;
import com.tianmu.ad.RewardAd;
import com.tianmu.ad.bean.RewardAdInfo;
import com.tianmu.ad.error.TianmuError;
import com.tianmu.ad.listener.RewardAdListener;

@Advertiser(keyClass = {
        RewardAd.class
},
        value = 25)
public class TmVideoAdapter extends AdViewVideoAdapter implements BiddingResult, AdMaterial {

    private static final String TAG = CommConstant.getClassTag("TM", TmVideoAdapter.class);
    private RewardAd mRewardVideoAd;
    private RewardAdInfo mRewardAdInfo;

    @Override
    public void handle(final Activity activity) {

        // Init is skipped once the holder's flag records a successful init.
        TmAdManagerHolder.init(getContext(), getAppId());

        mRewardVideoAd = new RewardAd(activity);
        mRewardVideoAd.setListener(new RewardAdListener() {

            @Override
            public void onAdReward(RewardAdInfo rewardAdInfo) {
                LogcatUtil.d(TAG, "onAdReward");
                onRewardEvent();
            }

            @Override
            public void onVideoCompleted(RewardAdInfo rewardAdInfo) {
                // Completion, skip and playback errors are only logged. The reward reaches the
                // framework only through onAdReward, and failures only through onAdFailed.
                LogcatUtil.d(TAG, "onVideoCompleted");
            }

            @Override
            public void onVideoSkip(RewardAdInfo rewardAdInfo) {
                LogcatUtil.d(TAG, "onVideoSkip");
            }

            @Override
            public void onVideoError(RewardAdInfo rewardAdInfo, String s) {
                LogcatUtil.d(TAG, "onVideoError");
            }

            @Override
            public void onAdReceive(RewardAdInfo rewardAdInfo) {
                LogcatUtil.d(TAG, "onAdReceive");
                // Must be set before showRewardVideo runs; a null value there produces the 400
                // failure instead of a show.
                mRewardAdInfo = rewardAdInfo;
                //通接口返回获取的ECPM
                if (getAdSource().isC2SBidAd) {
                    // For client-side bidding, the SDK bid price is set as ECPM before
                    // onLoadedEvent, so the load is reported with its price.
                    setECPM(rewardAdInfo.getBidPrice());
                }
                onLoadedEvent();
            }

            @Override
            public void onAdExpose(RewardAdInfo rewardAdInfo) {
                LogcatUtil.d(TAG, "onAdExpose");
                onShowEvent();
            }

            @Override
            public void onAdClick(RewardAdInfo rewardAdInfo) {
                LogcatUtil.d(TAG, "onAdClick");
                onClickedEvent();
            }

            @Override
            public void onAdClose(RewardAdInfo rewardAdInfo) {
                LogcatUtil.d(TAG, "onAdClose");
                onClosedEvent();
            }

            @Override
            public void onAdFailed(TianmuError tianmuError) {
                LogcatUtil.d(TAG, "code:" + tianmuError.getCode() + "_loadError: " + tianmuError.getError());
                // The SDK's code and message are copied unchanged into the YdError.
                disposeError(YdError.create(tianmuError.getCode(), tianmuError.getError()));
            }
        });
        mRewardVideoAd.loadAd(getPosId());
    }

    @Override
    protected void showRewardVideo() {
        // The activity lookup returns an Optional; an empty result becomes null and takes the
        // failure branch.
        final Activity activity = getActivityValid().orElse(null);
        if (mRewardAdInfo == null || activity == null) {
            // Reported through onAdFailed rather than thrown. This happens when no ad was received
            // yet or no valid activity exists.
            onAdFailed(new YdError(400, "暂无可用激励视频广告，请等待缓存加载或者重新刷新"));
        } else {
            mRewardAdInfo.showRewardAd(activity);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mRewardVideoAd != null) {
            // Cached adapters keep both SDK objects. The info is released only when mRewardVideoAd
            // was non-null.
            if (!isCache()) {
                mRewardVideoAd.release();
                mRewardVideoAd = null;
                if (mRewardAdInfo != null) {
                    mRewardAdInfo.release();
                    mRewardAdInfo = null;
                }
            }
        }
    }

    @Override
    public void biddingResult(boolean isWin, int winPrice, int lossPrice, int lossReason) {
        // With no received ad, the win or loss result is ignored.
        if (mRewardAdInfo != null) {
            if (isWin) {
                //竞胜
                mRewardAdInfo.sendWinNotice(winPrice);
            } else {
                // 竞败原因(1:竞价失败，2：没有广告填充)
                mRewardAdInfo.sendLossNotice(winPrice, 1);
            }
        }
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        // Follows the field names "u" then "p" from the reward info, a different path from the
        // splash adapter's "t", "o".
        return TmAdManagerHolder.parseAdMaterialData(mRewardAdInfo, "u", "p");
    }

}
