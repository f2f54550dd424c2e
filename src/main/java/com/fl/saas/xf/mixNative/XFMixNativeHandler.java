/*
 * Loads one XF native ad for the mixed-native pipeline. init sets up the shared XF SDK manager.
 * The @MixNativeLoad method builds an IFLYNativeAd, sets its request parameters and starts the
 * load. Load results go to an XFNative object, which gets this handler as its load listener along
 * with the ad source.
 */
package com.fl.saas.xf.mixNative;

import com.fl.saas.base.adapter.MixNativeHandler;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.annotation.MixNativeLoad;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.config.utils.OaidUtils;
import com.fl.saas.xf.config.XFAdManagerHolder;
import com.shu.priory.IFLYNativeAd;

@Advertiser(keyClass = {IFLYNativeAd.class}, value = 31)
public class XFMixNativeHandler extends MixNativeHandler {

    private IFLYNativeAd nativeAd;
    @MixNativeLoad
    protected void handle(){
        // setAdSource returns the same XFNative, so the listener already holds the ad source when
        // it is handed to the SDK.
        nativeAd = new IFLYNativeAd(getContext(), getPosId(), new XFNative(getContext(), this).setAdSource(getAdSource()));
        nativeAd.setParameter("oaid", OaidUtils.getOaid());
        // 安装前是否弹出提示
        nativeAd.setParameter("download_alert", true);
        // 开启sdk log
        nativeAd.setParameter("debug_mode", LogcatUtil.isDebug);
        //竞价结算方式
        nativeAd.setParameter("settle_type", getAdSource().isC2SBidAd? "1": "0");
        // Client-side bid ads also send a floor price, and settle_type just above is "1" for them
        // and "0" for all others.
        if (getAdSource().isC2SBidAd) {
            // A non-positive floor falls back to 0.01: bidfloor 0 sends 0.01, while bidfloor 3
            // sends 3.
            nativeAd.setParameter("bid_floor", getAdSource().bidfloor>0? getAdSource().bidfloor : 0.01);
        }
        nativeAd.loadAd();
    }

    @Override
    public void init() {
        XFAdManagerHolder.init(getContext());
    }

    @Override
    public void destroy() {
        super.destroy();
        // Drops the SDK object after the base cleanup has run.
        nativeAd = null;
    }
}
