/*
 * Loads a mixed-native express ad. init starts the SDK with the app id, handle creates the ad with
 * a TmNative that receives its callbacks, and destroy drops the reference after the base teardown.
 */
package com.fl.saas.tm.mixNative;

import com.fl.saas.base.adapter.MixNativeHandler;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.annotation.MixNativeLoad;
import com.fl.saas.tm.config.TmAdManagerHolder;
import com.tianmu.ad.NativeExpressAd;

@Advertiser(keyClass = {NativeExpressAd.class}, value = 25)
public class TmMixNativeHandler extends MixNativeHandler {

    private NativeExpressAd nativeAd;

    @MixNativeLoad
    protected void handle() {
        nativeAd = new NativeExpressAd(getContext());
        // The listener is set before loadAd so every result callback reaches TmNative.
        nativeAd.setListener(new TmNative(getContext(), this));
        nativeAd.loadAd(getPosId());
    }

    @Override
    public void init() {
        TmAdManagerHolder.init(getContext(), getAppId());
    }

    @Override
    public void destroy() {
        super.destroy();
        nativeAd = null;
    }
}
