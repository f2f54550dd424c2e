// Stand-in for the ad-mediation host's NativeMaterial (not served): what a self-render ad shows.
package com.fl.saas.api.mixNative;

import android.graphics.Bitmap;
import android.view.View;

import com.fl.saas.common.util.feature.Size;

import java.util.List;

public interface NativeMaterial {
    int getAdType();

    boolean isNativeAppAd();

    String getVideoUrl();

    double getVideoDuration();

    Bitmap getAdLogo();

    String getAdLogoUrl();

    NativeAdAppInfo getAdAppInfo();

    Size getSize();

    String getMainImageUrl();

    List<String> getImageUrlList();

    String getTitle();

    View getAdMediaView();

    String getDescription();

    String getIconUrl();

    String getCallToAction();
}
