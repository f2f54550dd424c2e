// Stand-in for the ad-mediation host's self-render interstitial adapter (not served).
package com.fl.saas.base.inner.interstitial;

import com.fl.saas.base.inner.InnerNativeAdapter;
import com.fl.saas.base.innterNative.ActionView;

public abstract class InnerNativeInterstitialAdapter extends InnerNativeAdapter {
    protected InnerNativeInterstitialAdapter() {
        super(ActionView.Type.Interstitial);
    }
}
