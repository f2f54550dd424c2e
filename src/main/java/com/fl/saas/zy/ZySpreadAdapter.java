/*
 * Handles a splash ad from the Zy SDK. handle initializes the SDK manager and builds a SplashAd
 * whose listener maps SDK callbacks onto base adapter events. On load the ad is not shown at once.
 * Instead it is handed to the base as a callback that draws it into the container view group the
 * base supplies. biddingResult sends win or loss notices, and the two material methods delegate to
 * ZyAdManagerHolder with the current SplashAd.
 */
package com.fl.saas.zy;

import android.app.Activity;

import com.fl.saas.base.adapter.AdViewSpreadAdapter;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.bidding.BiddingResult;
import com.fl.saas.base.interfaces.AdMaterial;
import com.fl.saas.base.interfaces.AdMaterialJson;
import com.fl.saas.common.util.feature.Optional;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.zy.config.ZyAdManagerHolder;
import com.octopus.ad.SplashAd;
import com.octopus.ad.SplashAdListener;

@Advertiser(keyClass = {SplashAd.class}, value = 24)
public class ZySpreadAdapter extends AdViewSpreadAdapter implements BiddingResult, AdMaterial, AdMaterialJson {
    // An instance tag with a fixed string, unlike the sibling adapters that build their tag
    // through CommConstant.
    private final String TAG = "YdSDK-ZY-Spread";
    private SplashAd splashAd;

    @Override
    public void handle(Activity activity) {
        LogcatUtil.d(TAG, "handle");
        ZyAdManagerHolder.init(getContext(), getAppId());
        splashAd = new SplashAd(activity, getPosId(), new SplashAdListener() {

            @Override
            public void onAdLoaded() {
                LogcatUtil.d(TAG, "onAdReceive");
                // A load counts only when the SDK object reports it is loaded; otherwise a no-fill
                // error is raised.
                if (splashAd != null && splashAd.isLoaded()) {
                    // The price is recorded only for client-side bid ads.
                    if (getAdSource().isC2SBidAd) {
                        setECPM(splashAd.getPrice());
                    }
                    // No view is passed here; the splash is drawn only when the base invokes the
                    // callback with a container, which is then passed to showAd.
                    onSpreadLoadedEvent(null, viewGroup -> {
                        splashAd.showAd(viewGroup);
                    });
                } else {
                    disposeError(YdError.create(20407, "ad no fill"));

                }
            }

            @Override
            public void onAdCacheLoaded(boolean b) {
                // Only logs; readiness is decided in onAdLoaded.
                LogcatUtil.d(TAG, "onAdCacheLoaded");
            }

            @Override
            public void onAdShown() {
                LogcatUtil.d(TAG, "onAdShown");
                onShowEvent();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogcatUtil.d(TAG, "onAdFailedToLoad");
                // The SDK's numeric error code is wrapped in a YdError with the fixed code 20412.
                disposeError(YdError.create(20412, errorCode, "onAdFailedToLoad"));
            }

            @Override
            public void onAdClosed() {
                LogcatUtil.d(TAG, "onAdClose");
                onClosedEvent();
            }

            @Override
            public void onAdClicked() {
                LogcatUtil.d(TAG, "onAdClick");
                onClickedEvent();
            }

            // Countdown ticks are ignored.
            @Override
            public void onAdTick(long l) {

            }
        });

        splashAd.openAdInNativeBrowser(true);

    }


    @Override
    public void destroy() {
        super.destroy();
        // A cached adapter keeps its SplashAd; otherwise the SplashAd is destroyed and the
        // reference cleared.
        if(splashAd != null && !isCache()){
            splashAd.destroy();
            splashAd = null;
        }
    }

    @Override
    public void biddingResult(boolean isWin, int winPrice, int lossPrice, int reason) {
        // No notice is sent when splashAd is null.
        Optional.ofNullable(splashAd).ifPresent(r -> {
            if (isWin) {
                r.sendWinNotice(winPrice);
            } else {
                // 将 reason 映射为竞胜方平台名
                String winnerName;
                // Reason 1 gives "CSJ", reason 7 gives "SIGMOB", and an unlisted code such as 9
                // gives "OTHER".
                switch (reason) {
                    case 1:
                        winnerName = "CSJ";
                        break;
                    case 2:
                        winnerName = "GDT";
                        break;
                    case 3:
                        winnerName = "KUAISHOU";
                        break;
                    case 4:
                        winnerName = "JD";
                        break;
                    case 6:
                        winnerName = "BAIDU";
                        break;
                    case 7:
                        winnerName = "SIGMOB";
                        break;
                    case 10:
                        winnerName = "QM";
                        break;
                    default:
                        winnerName = "OTHER";
                        break;
                }
                // The loss notice sends the winning price with the fixed code "1002" and the
                // mapped winner name.
                r.sendLossNotice(winPrice, "1002", winnerName);
            }
        });
    }

    // Passes the current splashAd and the two fixed strings to ZyAdManagerHolder; splashAd is null
    // before handle runs and after a non-cached destroy.
    @Override
    public AdMaterialData getAdMaterialData() {
        return ZyAdManagerHolder.parseServerResponseAdMaterialData(splashAd, "a", "serverResponse");
    }

    @Override
    public String getMaterialJson() {
        // Uses the same inputs as getAdMaterialData, with the result returned as a string.
        return ZyAdManagerHolder.getServerResponseAdDataJson(splashAd, "a", "serverResponse");
    }
}
