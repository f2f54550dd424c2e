// Stand-in for the ad-mediation host's NativeLoadListener (not served): hears a native ad load, fail, and its impression, click and close.
package com.fl.saas.api.mixNative;

import com.fl.saas.base.innterNative.BaseLoadNativeAd;
import com.fl.saas.config.exception.YdError;

public interface NativeLoadListener {
    void onNativeLoaded(BaseLoadNativeAd<?> ad);

    void onNativeFailed(YdError error);

    /** impression, click or close */
    void onNativeEvent(String event);
}
