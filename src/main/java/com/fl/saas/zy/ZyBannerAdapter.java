/*
 * Loads and reports a banner ad from the Zy SDK. handle initializes the SDK manager, builds a
 * BannerAd whose listener turns SDK callbacks into base adapter events, and starts the load.
 * Success is reported only on render, together with the rendered view. biddingResult then tells
 * the SDK whether this bid won, and destroy frees the SDK object unless the adapter is cached.
 */
package com.fl.saas.zy;

import android.app.Activity;
import android.view.View;

import com.fl.saas.base.adapter.AdViewBannerAdapter;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.bidding.BiddingResult;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.common.util.feature.Optional;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.zy.config.ZyAdManagerHolder;
import com.octopus.ad.BannerAd;
import com.octopus.ad.BannerAdListener;

@Advertiser(keyClass = {BannerAd.class}, value = 24)
public class ZyBannerAdapter extends AdViewBannerAdapter implements BiddingResult {
    private static final String TAG = CommConstant.getClassTag("ZY", ZyBannerAdapter.class);
    private BannerAd bannerAdLoader;

    @Override
    public void handle(Activity activity) {
        ZyAdManagerHolder.init(getContext(), getAppId());
        bannerAdLoader = new BannerAd(activity, getPosId(),new BannerAdListener() {
            @Override
            public void onAdLoaded() {
                // onAdLoaded only logs; the base loaded event waits for onRenderSuccess so it can
                // pass along the rendered view.
                LogcatUtil.d(TAG, "onAdLoaded");
            }

            @Override
            public void onRenderSuccess(View view) {
                LogcatUtil.d(TAG, "onRenderSuccess");
                // A render without a loaded ad is reported as a no-fill error instead of a load.
                if(bannerAdLoader != null && bannerAdLoader.isLoaded()){
                    // The price is recorded only for client-side bid ads, and before the loaded
                    // event.
                    if (getAdSource().isC2SBidAd) {
                        setECPM(bannerAdLoader.getPrice());
                    }
                    onLoadedEvent(view);
                }else{
                    disposeError(YdError.create(20407, "ad no fill"));
                }
            }

            @Override
            public void onAdShown() {
                LogcatUtil.d(TAG, "onAdShown");
                onShowEvent();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogcatUtil.d(TAG, "onAdFailedToLoad");
                // The SDK's numeric error code travels inside a YdError with the fixed code 20412.
                disposeError(YdError.create(20412,errorCode,"onAdFailedToLoad"));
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
        });

        bannerAdLoader.openAdInNativeBrowser(true);

        bannerAdLoader.loadAd();
    }

    @Override
    public void destroy() {
        super.destroy();
        // A cached adapter keeps its BannerAd alive; otherwise the BannerAd is destroyed and the
        // reference cleared.
        if(bannerAdLoader != null && !isCache()){
            bannerAdLoader.destroy();
            bannerAdLoader = null;
        }
    }

    @Override
    public void biddingResult(boolean isWin, int winPrice, int lossPrice, int reason) {
        // Does nothing when there is no BannerAd, such as before handle or after a non-cached
        // destroy.
        Optional.ofNullable(bannerAdLoader).ifPresent(r -> {
            if (isWin) {
                r.sendWinNotice(winPrice);
            } else {
                // 将 reason 映射为竞胜方平台名
                String winnerName;
                // Reason codes 1, 2, 3, 4, 6, 7 and 10 name a winning platform; any other code,
                // such as 5, reports "OTHER".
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
                // The loss notice carries the winning price, the fixed code "1002" and the mapped
                // winner name.
                r.sendLossNotice(winPrice, "1002", winnerName);
            }
        });
    }
}
