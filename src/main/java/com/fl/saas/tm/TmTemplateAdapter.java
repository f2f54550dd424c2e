/*
 * Registers the Tianmu native express ad under value 25. Template loading is left to the inner
 * template base class, which receives a new TmMixNativeHandler on each call.
 */
package com.fl.saas.tm;

import com.fl.saas.base.adapter.MixNativeHandler;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.inner.template.InnerNativeTemplateAdapter;
import com.fl.saas.tm.mixNative.TmMixNativeHandler;
import com.tianmu.ad.NativeExpressAd;

@Advertiser(keyClass = {
        NativeExpressAd.class
},
        value = 25)
public class TmTemplateAdapter extends InnerNativeTemplateAdapter {
    @Override
    public MixNativeHandler loadNativeHandler() {
        return new TmMixNativeHandler();
    }
}
