/*
 * Lets the inherited interstitial adapter serve XF native ads by supplying the handler that loads
 * them.
 */
package com.fl.saas.xf.customNative;

import com.fl.saas.base.adapter.MixNativeHandler;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.inner.interstitial.InnerNativeInterstitialAdapter;
import com.fl.saas.xf.mixNative.XFMixNativeHandler;
import com.shu.priory.IFLYNativeAd;

/**
 * 1、继承InnerNativeInterstitialAdapter
 * 2、@Advertiser 的 custom 为 631
 * 3、@Advertiser 的 keyClass 为联盟的广告对象
 * 4、实现loadNativeHandler抽象方法，实例化继承MixNativeHandler联盟的广告对象
 */
@Advertiser(keyClass = IFLYNativeAd.class, custom = 631, value = -1)
public class XFInterstitialCustomAdapter extends InnerNativeInterstitialAdapter {

    @Override
    public MixNativeHandler loadNativeHandler() {
        // A new handler is made on each call, so each load gets its own SDK object and listener.
        return new XFMixNativeHandler();
    }
}
