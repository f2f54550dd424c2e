/*
 * Receives the SDK's express-ad callbacks and turns them into the base native ad's load,
 * impression, click and close events. The first received ad goes to handleAd. render then puts the
 * SDK's own view into the host's native ad view and has the ad render itself. The held ad's bid
 * price is the ECPM for client-side bidding.
 */
package com.fl.saas.tm.mixNative;

import android.content.Context;

import com.fl.saas.api.mixNative.NativeLoadListener;
import com.fl.saas.api.mixNative.NativeMaterial;
import com.fl.saas.api.mixNative.NativePrepareInfo;
import com.fl.saas.base.bidding.C2SBiddingECPM;
import com.fl.saas.base.innterNative.BaseLoadNativeAd;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.tianmu.ad.bean.NativeExpressAdInfo;
import com.tianmu.ad.error.TianmuError;
import com.tianmu.ad.listener.NativeExpressAdListener;

import java.util.List;

/**
 * An express ad (isNativeExpress is true): the SDK renders the view, which is added to the host's native ad view.
 */
public class TmNative extends BaseLoadNativeAd<NativeExpressAdInfo> implements C2SBiddingECPM, NativeExpressAdListener {
    private static final String TAG = CommConstant.getClassTag("TM", TmNative.class);

    public TmNative(Context context, NativeLoadListener loadListener) {
        super(context, loadListener);
    }

    @Override
    public int getC2SBiddingECPM() {
        // 0 until an ad has been received, then that ad's bid price.
        return getNativeAd() != null ? getNativeAd().getBidPrice() : 0;
    }

    @Override
    public void onAdReceive(List<NativeExpressAdInfo> infos) {
        LogcatUtil.d(TAG, "onAdReceive");
        // Only the first ad in the list is used; an empty list throws here.
        handleAd(infos.get(0));
    }

    @Override
    public void onAdFailed(TianmuError tianmuError) {
        LogcatUtil.d(TAG, "code:" + tianmuError.getCode() + "_loadError: " + tianmuError.getError());
        // The SDK's code and message pass on unchanged as a YdError.
        onLoadFailed(YdError.create(tianmuError.getCode(), tianmuError.getError()));
    }

    @Override
    public void onAdExpose(NativeExpressAdInfo info) {
        LogcatUtil.d(TAG, "onAdExpose");
        onAdImpressedEvent();
    }

    @Override
    public void onAdClick(NativeExpressAdInfo info) {
        LogcatUtil.d(TAG, "onAdClick");
        onAdClickedEvent();
    }

    @Override
    public void onAdClose(NativeExpressAdInfo info) {
        LogcatUtil.d(TAG, "onAdClose");
        onAdCloseEvent();
    }

    @Override
    protected void render(NativeExpressAdInfo info, NativePrepareInfo prepareInfo) {
        // The SDK's view goes into the host's container first, then the ad renders into it.
        getNativeAdView().addView(info.getAdView());
        info.render();
    }

    @Override
    protected void init(NativeExpressAdInfo info) {
    }

    @Override
    protected NativeMaterial createNativeMaterial(NativeExpressAdInfo info) {
        // An express ad carries no material of its own to lay out.
        return null;
    }

    @Override
    public void destroy() {
        if (getNativeAd() != null) {
            // Releases the SDK ad before the base class tears down its own state.
            getNativeAd().release();
        }
        super.destroy();
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }
}
