/*
 * Lets the inherited splash (spread) adapter serve XF native ads by supplying the handler that
 * loads them.
 */
package com.fl.saas.xf.customNative;

import com.fl.saas.base.adapter.MixNativeHandler;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.inner.spread.InnerNativeSpreadAdapter;
import com.fl.saas.xf.mixNative.XFMixNativeHandler;
import com.shu.priory.IFLYNativeAd;

/**
 * 1、继承InnerNativeSpreadAdapter
 * 2、@Advertiser 的 custom 为 531
 * 3、@Advertiser 的 keyClass 为联盟的广告对象
 * 4、实现loadNativeHandler抽象方法，实例化继承MixNativeHandler联盟的广告对象
 */
@Advertiser(keyClass = IFLYNativeAd.class, custom = 531, value = -1)
public class XFSpreadCustomAdapter extends InnerNativeSpreadAdapter {

    @Override
    public MixNativeHandler loadNativeHandler() {
        // The interstitial adapter uses the same handler class, and a fresh one is made here on
        // each call so no SDK object is shared between loads.
        return new XFMixNativeHandler();
    }
}
