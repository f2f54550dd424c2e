// Stand-in for the ad-mediation host's self-render template adapter (not served).
package com.fl.saas.base.inner.template;

import com.fl.saas.base.inner.InnerNativeAdapter;
import com.fl.saas.base.innterNative.ActionView;

public abstract class InnerNativeTemplateAdapter extends InnerNativeAdapter {
    protected InnerNativeTemplateAdapter() {
        super(ActionView.Type.Template);
    }
}
