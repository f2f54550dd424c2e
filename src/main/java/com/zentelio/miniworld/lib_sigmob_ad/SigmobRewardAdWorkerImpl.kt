/*
 * Loads and plays a WindMill rewarded video, acting as its own listener so that SDK events become
 * base-class reports and callbacks. doRealVideoWork builds a fresh WMRewardAd for the channel_id,
 * destroys any earlier one and starts loading, and the load callbacks record the result.
 * showVideoWork then shows the stored ad, and the playback, click, reward and close events are
 * forwarded as they arrive.
 */
package com.zentelio.miniworld.lib_sigmob_ad

import com.zentelio.miniworld.ad.LogUtils
import com.zentelio.miniworld.ad.internal.ExtraArg
import com.zentelio.miniworld.ad.internal.RewardVideoAdWorker
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.reward.WMRewardAd
import com.windmill.sdk.reward.WMRewardAdListener
import com.windmill.sdk.reward.WMRewardAdRequest
import com.windmill.sdk.reward.WMRewardInfo

class SigmobRewardAdWorkerImpl  : RewardVideoAdWorker(), WMRewardAdListener {
    private val TAG = "SigmobRewardAdWorkerImpl"
    private var windRewardedVideoAd: WMRewardAd? = null
    private var request: WMRewardAdRequest? = null


    /**
     * Always reports itself initialized.
     */
    override fun hasInit(): Boolean {
        return true
    }

    override fun doRealVideoWork(adArg: ExtraArg?) {
        // A missing channel_id becomes an empty code id rather than stopping the request.
        val codeId = adArg?.getExtraValue("channel_id") as String? ?: ""
        request = WMRewardAdRequest(codeId, null, null)
        // The previous ad is destroyed before it is replaced, so only the newest request stays
        // live.
        windRewardedVideoAd?.destroy()
        val mRewardAd = WMRewardAd(adArg?.activity, request)
        mRewardAd.setRewardedAdListener(this)
        mRewardAd.loadAd()
        windRewardedVideoAd = mRewardAd
    }

    override fun showVideoWork(adArg: ExtraArg?) {
        markAdStartPlay()
        if (!checkActivity(adArg)) return
        // Readiness is read before show. When the ad is absent (null) or not ready, show is still
        // attempted and the ad is then reported expired.
        val isReady = windRewardedVideoAd?.isReady
        windRewardedVideoAd?.show(adArg?.activity,null)
        if (isReady==null||!isReady) {
            reportAdExpire()
        }
    }

    override fun onVideoAdClicked(adInfo: AdInfo?) {
        reportAdClick()
        adClick()
        LogUtils.i(TAG, " click ")
    }

    override fun onVideoAdClosed(adInfo: AdInfo?) {
        LogUtils.i(TAG, " onVideoAdClosed ")
        // A close after an interrupted play also posts the interrupt result before adClose.
        if (isInterruptAd) {
            postRewardAdEvent(RewardResult.interrupt)
        }
        adClose()
    }

    override fun onVideoAdLoadError(windMillError: WindMillError, placementId: String?) {
        LogUtils.i(TAG, "  onAdFailed: " , windMillError.toString() ," , ", placementId)
        markAdLoadResult(false)
        loadAdFair(windMillError.errorCode, windMillError.message)
    }

    override fun onVideoAdLoadSuccess(placementId: String?) {
        LogUtils.i(TAG, "  onAdReady")
        markAdLoadResult(true)
        loadAdSuccess()
    }

    override fun onVideoAdPlayEnd(adInfo: AdInfo?) {
        LogUtils.i(TAG, " onVideoAdPlayEnd ")
    }

    override fun onVideoAdPlayError(windMillError: WindMillError, placementId: String?) {
        LogUtils.i(TAG, "play error " , windMillError.toString() ," , ", placementId)
        // A play error posts the failure result before the show-failed callback.
        postRewardAdEvent(RewardResult.fair)
        adShowFailed(windMillError.errorCode,windMillError.message)
    }

    override fun onVideoAdPlayStart(adInfo: AdInfo?) {
        reportAdShow()
        adShow()
        LogUtils.i(TAG, " onVideoAdPlayStart ")
    }

    /**
     * The reward is granted only when wmRewardInfo.isReward says so.
     */
    override fun onVideoRewarded(adInfo: AdInfo?, wmRewardInfo: WMRewardInfo) {
        LogUtils.i(TAG, " onVideoReward " , wmRewardInfo.isReward)
        reportADReward()
        adReward(wmRewardInfo.isReward)
    }

    /**
     * Base release runs first, then the current ad is destroyed.
     */
    override fun release() {
            super.release()
        if (windRewardedVideoAd != null) {
            windRewardedVideoAd!!.destroy()
        }
    }
}
