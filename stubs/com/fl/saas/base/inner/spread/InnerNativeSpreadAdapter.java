// Stand-in for the ad-mediation host's self-render spread adapter (not served).
package com.fl.saas.base.inner.spread;

import com.fl.saas.base.inner.InnerNativeAdapter;
import com.fl.saas.base.innterNative.ActionView;

public abstract class InnerNativeSpreadAdapter extends InnerNativeAdapter {
    protected InnerNativeSpreadAdapter() {
        super(ActionView.Type.Spread);
    }
}
