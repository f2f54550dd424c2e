// Stand-in for the WindMill ad SDK's native ad loader (not served): a load answers from the placement asked
// with up to the requested count of the ads the network serves for it.
package com.windmill.sdk.natives;

import android.app.Activity;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;

import java.util.ArrayList;
import java.util.List;

public class WMNativeAd {
    private final WMNativeAdRequest request;
    private List<WMNativeAdData> dataList;

    public WMNativeAd(Activity activity, WMNativeAdRequest request) {
        this.request = request;
    }

    public void loadAd(NativeAdLoadListener listener) {
        String placementId = request.placementId;
        WindMillError error = WindMillAd.sharedAds().loadError(placementId);
        List<String[]> served = error == null ? WindMillAd.sharedAds().adsFor(placementId) : null;
        WindMillAd.post(() -> {
            if (error != null) {
                listener.onError(error, placementId);
                return;
            }
            dataList = new ArrayList<>();
            for (String[] ad : served.subList(0, Math.min(request.adCount, served.size()))) {
                dataList.add(new WMNativeAdData(placementId, ad[0], ad[1]));
            }
            listener.onFeedAdLoad(placementId);
        });
    }

    public List<WMNativeAdData> getNativeADDataList() {
        return dataList;
    }

    public void destroy() {
        dataList = null;
    }

    public interface NativeAdLoadListener {
        void onError(WindMillError error, String placementId);

        void onFeedAdLoad(String placementId);
    }
}
