/*
 * Starts the WindMill SDK from the init arguments. Debug mode comes from open_debug and defaults
 * to false. The app id comes from the AdConfig stored under ad_cofig, and without that config
 * nothing is started.
 */
package com.zentelio.miniworld.lib_sigmob_ad

import com.zentelio.miniworld.ad.AdConfig
import com.zentelio.miniworld.ad.internal.ExtraArg
import com.zentelio.miniworld.ad.internal.InitWorker
import com.windmill.sdk.WindMillAd

class SigmobInitWorkerImpl : InitWorker() {
    override fun doInitWorker(adArg: ExtraArg?) {
        val ad = WindMillAd.sharedAds()
        var isDebug = false
        if (adArg!=null) {
            isDebug = adArg.getExtraValue("open_debug") as Boolean? ?: false
        }

        adArg?.getExtraValue("ad_cofig")?.let { adConfig ->
            val appId = (adConfig as AdConfig).appId
            // The personalization and debug flags are set before startWithAppId.
            ad.setPersonalizedAdvertisingOn(queryPersonalize()) // 设置个性化广告
            ad.setDebugEnable(isDebug)
            ad.startWithAppId(application, appId)
        }


    }
}
