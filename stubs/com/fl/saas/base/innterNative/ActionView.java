// Stand-in for the ad-mediation host's ActionView (not served): a native ad that adds its own action view for a kind of placement.
package com.fl.saas.base.innterNative;

import android.view.View;

public interface ActionView {
    View bindActionView(Type type);

    enum Type { Spread, Interstitial, Template, Banner }
}
