// Stand-in for the Tianmu SDK's express native ad info (not served): a ready-made view, exposed once it is in a window, with a close word.
package com.tianmu.ad.bean;

import android.content.Context;
import android.view.View;

import com.tianmu.ad.base.BaseAdInfo;
import com.tianmu.ad.listener.NativeExpressAdListener;

public class NativeExpressAdInfo extends BaseAdInfo {
    private final NativeExpressAdListener listener;
    private final View view;

    public NativeExpressAdInfo(String posId, int bidPrice, Context context, NativeExpressAdListener listener) {
        super(posId, bidPrice);
        this.listener = listener;
        this.view = adView(context, "关闭", () -> listener.onAdClick(this), () -> listener.onAdClose(this));
    }

    public View getAdView() {
        return view;
    }

    public void render() {
        exposeWhenShown(view, () -> listener.onAdExpose(this));
    }
}
