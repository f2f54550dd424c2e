// Stand-in for the WindMill ad SDK's native render callback (not served): the app makes and fills the view.
package com.windmill.sdk.natives;

import android.content.Context;
import android.view.View;

public interface WMNativeAdRender<T> {
    View createView(Context context, int adPatternType);

    void renderAdView(View view, T data);
}
