/*
 * Adapts the Tianmu splash ad to the framework's splash adapter. handle initialises the SDK,
 * creates a SplashAd, registers a listener and loads the position id. The listener turns SDK
 * callbacks into the base class's loaded, show, click, close and error events. The SplashAdInfo
 * delivered on receive is kept in a field that is shared by the bidding notices, material
 * extraction and destroy. Until onAdReceive stores that info, those later calls report nothing.
 */
package com.fl.saas.tm;

import android.app.Activity;

import com.fl.saas.base.adapter.AdViewSpreadAdapter;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.bean.MediaReturnMaterialBean;
import com.fl.saas.base.bidding.BiddingResult;
import com.fl.saas.base.interfaces.AdMaterial;
import com.fl.saas.base.interfaces.AdMaterialJson;
import com.fl.saas.common.util.ReflectUtils;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.config.utils.json.Yson;
import com.fl.saas.tm.config.TmAdManagerHolder;
import com.tianmu.ad.SplashAd;
import com.tianmu.ad.base.BaseAdInfo;
import com.tianmu.ad.bean.SplashAdInfo;
import com.tianmu.ad.error.TianmuError;
import com.tianmu.ad.listener.SplashAdListener;
import com.tianmu.c.i.c;

@Advertiser(keyClass = {
        SplashAd.class
},
        value = 25)
public class TmSpreadAdapter extends AdViewSpreadAdapter implements BiddingResult, AdMaterial, AdMaterialJson {

    private final String TAG = "YdSDK-TM-Spread";
    private SplashAd splashAd;
    private SplashAdInfo mSplashAdInfo;

    @Override
    public void handle(final Activity activity) {

        LogcatUtil.d(TAG, "handle");

        // Runs before the SplashAd is built. The holder skips the SDK init once its static flag
        // records a successful init.
        TmAdManagerHolder.init(getContext(), getAppId());

        splashAd = new SplashAd(activity);
        splashAd.setListener(new SplashAdListener() {
            @Override
            public void onAdTick(long l) {
                LogcatUtil.d(TAG, "onAdTick");
            }


            @Override
            public void onAdSkip(SplashAdInfo splashAdInfo) {
                LogcatUtil.d(TAG, "onAdSkip");
                // A skip is reported exactly like onAdClose, so the framework sees a close event
                // on both paths.
                onClosedEvent();
            }

            @Override
            public void onAdReceive(SplashAdInfo splashAdInfo) {
                LogcatUtil.d(TAG, "onAdReceive");
                // Stored before any event fires, so biddingResult, getAdMaterialData and destroy
                // can reach the received ad.
                mSplashAdInfo = splashAdInfo;
                //通接口返回获取的ECPM
                if (getAdSource().isC2SBidAd) {
                    // For client-side bidding sources, the SDK's bid price becomes the ECPM before
                    // the loaded event goes out, so the price is already set when the framework
                    // reacts to the load.
                    setECPM(splashAdInfo.getBidPrice());
                }
                // The view is not attached here. The lambda runs later with a container supplied
                // by the framework, then adds the SDK's splash view and calls render on the info.
                onSpreadLoadedEvent(null, adContainer -> {
                    adContainer.addView(splashAdInfo.getSplashAdView());
                    splashAdInfo.render();
                });
            }

            @Override
            public void onAdExpose(SplashAdInfo splashAdInfo) {
                LogcatUtil.d(TAG, "onAdExpose");
                onShowEvent();
            }

            @Override
            public void onAdClick(SplashAdInfo splashAdInfo) {
                LogcatUtil.d(TAG, "onAdClick");
                onClickedEvent();
            }

            @Override
            public void onAdClose(SplashAdInfo splashAdInfo) {
                LogcatUtil.d(TAG, "onAdClose");
                onClosedEvent();
            }

            @Override
            public void onAdFailed(TianmuError tianmuError) {
                LogcatUtil.d(TAG, "code:" + tianmuError.getCode() + "_loadError: " + tianmuError.getError());
                // The SDK's error code and message are passed through unchanged into a YdError.
                disposeError(YdError.create(tianmuError.getCode(), tianmuError.getError()));
            }
        });
        splashAd.loadAd(getPosId());
    }


    @Override
    public void destroy() {
        super.destroy();
        if (splashAd != null) {
            // When isCache() is true, both SDK objects are kept and nothing is released.
            if (!isCache()) {
                splashAd.release();
                splashAd = null;
                // The info is released only inside the splashAd branch, so if splashAd is already
                // null, mSplashAdInfo is left as it is.
                if (mSplashAdInfo != null) {
                    mSplashAdInfo.release();
                    mSplashAdInfo = null;
                }
            }
        }
    }

    @Override
    public void biddingResult(boolean isWin, int winPrice, int lossPrice, int lossReason) {
        // Bidding results that arrive before an ad was received are dropped without any notice to
        // the SDK.
        if (mSplashAdInfo != null) {
            if (isWin) {
                //竞胜
                mSplashAdInfo.sendWinNotice(winPrice);
            } else {
                // 竞败原因(1:竞价失败，2：没有广告填充)
                mSplashAdInfo.sendLossNotice(winPrice, 1);
            }
        }
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        // Reads the object reached from the info through the field names "t" then "o". If that
        // path does not yield a BaseAdInfo, or no ad was received, the advert data is empty.
        return TmAdManagerHolder.parseAdMaterialData(mSplashAdInfo, "t", "o");
    }

    @Override
    public String getMaterialJson() {
        if (mSplashAdInfo != null) {
            // Uses the same reflective path as getAdMaterialData but copies only image, icon,
            // title, description, deep link and landing page. The result is "" when the info, the
            // BaseAdInfo or its ad data is missing.
            final Object adInfo = ReflectUtils.getFieldRecursionValue(mSplashAdInfo, "t", "o");
            if (adInfo instanceof BaseAdInfo) {
                final c mInfo = ((BaseAdInfo) adInfo).getAdData();
                if (mInfo != null) {
                    MediaReturnMaterialBean materialBean = new MediaReturnMaterialBean();
                    materialBean.setImageUrl(mInfo.getImageUrl());
                    materialBean.setIcon(mInfo.getAppIconUrl());
                    materialBean.setTitle(mInfo.getTitle());
                    materialBean.setDesc(mInfo.getDesc());
                    materialBean.setDeeplinkUrl(mInfo.getDeepLinkUrl());
                    materialBean.setLandingPageUrl(mInfo.getLandingPageUrl());
                    return new Yson().toJson(materialBean);
                }
            }
        }
        return "";
    }
}
