/*
 * Registers, at construction, one implementation class for each of the init, rewarded-video and
 * native worker types with the base adapter.
 */
package com.zentelio.miniworld.lib_sigmob_ad

import com.zentelio.miniworld.ad.AdConfig
import com.zentelio.miniworld.ad.internal.AdWorkerAdapter
import com.zentelio.miniworld.ad.internal.InitWorker
import com.zentelio.miniworld.ad.internal.RewardVideoAdWorker
import com.zentelio.miniworld.ad.internal.nativeAd.NativeAdWorker

class SigmobAdAdapterImpl(adConfig: AdConfig) : AdWorkerAdapter(adConfig) {
    /**
     * Registration runs in init, so it is complete once the constructor returns.
     */
    init {
        // 注册，要实现的对应的功能，以及是 worker的实例
        this.registerClass(InitWorker::class.java, SigmobInitWorkerImpl::class.java)
        this.registerClass(RewardVideoAdWorker::class.java,SigmobRewardAdWorkerImpl::class.java)
        this.registerClass(NativeAdWorker::class.java,SigmobNativeWorkerImpl::class.java)
    }
}
