// Stand-in for the ad-mediation host's NativeAdAppInfo (not served): the app details of an app ad (none are read).
package com.fl.saas.api.mixNative;

public interface NativeAdAppInfo {
}
