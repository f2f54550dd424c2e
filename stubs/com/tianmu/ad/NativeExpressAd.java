// Stand-in for the Tianmu SDK's express native loader (not served): loads the ad the ad server has for a pos id.
package com.tianmu.ad;

import android.content.Context;

import com.tianmu.TianmuSDK;
import com.tianmu.ad.bean.NativeExpressAdInfo;
import com.tianmu.ad.listener.NativeExpressAdListener;

import java.util.Collections;

public class NativeExpressAd {
    private final Context context;
    private NativeExpressAdListener listener;

    public NativeExpressAd(Context context) {
        this.context = context;
    }

    public void setListener(NativeExpressAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String posId) {
        TianmuSDK.getInstance().request(posId,
                price -> listener.onAdReceive(Collections.singletonList(new NativeExpressAdInfo(posId, price, context, listener))),
                listener::onAdFailed);
    }
}
