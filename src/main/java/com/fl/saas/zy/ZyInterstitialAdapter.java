/*
 * Loads and shows an interstitial ad from the Zy SDK. handle initializes the SDK manager, builds
 * an InterstitialAd whose listener maps SDK callbacks onto base adapter events, and starts the
 * load. showInterstitial later displays the ad in a given activity. On close the adapter also
 * calls checkReRequest with the loading activity, biddingResult sends win or loss notices, and
 * destroy frees the SDK object unless the adapter is cached.
 */
package com.fl.saas.zy;

import android.app.Activity;

import com.fl.saas.base.adapter.AdViewInterstitialAdapter;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.bidding.BiddingResult;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.common.util.feature.Optional;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.zy.config.ZyAdManagerHolder;
import com.octopus.ad.InterstitialAd;
import com.octopus.ad.InterstitialAdListener;

@Advertiser(keyClass = {InterstitialAd.class}, value = 24)
public class ZyInterstitialAdapter extends AdViewInterstitialAdapter implements BiddingResult {
    private static final String TAG = CommConstant.getClassTag("ZY", ZyInterstitialAdapter.class);
    private InterstitialAd interstitialAdLoader;

    @Override
    public void handle(Activity activity) {
        ZyAdManagerHolder.init(getContext(), getAppId());
        interstitialAdLoader = new InterstitialAd(activity, getPosId(), new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                // A load counts only when the SDK object reports it is loaded; otherwise it
                // becomes a no-fill error.
                if (interstitialAdLoader != null && interstitialAdLoader.isLoaded()) {
                    LogcatUtil.d(TAG, "onAdReceive");
                    // The price is recorded only for client-side bid ads, before the loaded event
                    // fires.
                    if (getAdSource().isC2SBidAd) {
                        setECPM(interstitialAdLoader.getPrice());
                    }
                    onLoadedEvent();
                } else {
                    disposeError(YdError.create(20407, "ad no fill"));
                }
            }

            @Override
            public void onAdCacheLoaded(boolean b) {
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
                // checkReRequest runs after the close event, using the activity captured when
                // loading began.
                checkReRequest(activity);
            }

            @Override
            public void onAdClicked() {
                LogcatUtil.d(TAG, "onAdClick");
                onClickedEvent();
            }
        });

        interstitialAdLoader.openAdInNativeBrowser(true);

        interstitialAdLoader.loadAd();
    }

    @Override
    protected void showInterstitial(Activity activity) {
        // A show request before handle or after a non-cached destroy does nothing.
        if (interstitialAdLoader != null) {
            interstitialAdLoader.show(activity);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // A cached adapter keeps its InterstitialAd; otherwise the InterstitialAd is destroyed and
        // the reference cleared.
        if(interstitialAdLoader != null && !isCache()){
            interstitialAdLoader.destroy();
            interstitialAdLoader = null;
        }
    }

    @Override
    public void biddingResult(boolean isWin, int winPrice, int lossPrice, int reason) {
        // No notice is sent when there is no InterstitialAd.
        Optional.ofNullable(interstitialAdLoader).ifPresent(r -> {
            if (isWin) {
                r.sendWinNotice(winPrice);
            } else {
                // 将 reason 映射为竞胜方平台名
                String winnerName;
                // Reason 2 gives "GDT", reason 10 gives "QM", and an unlisted code such as 8 gives
                // "OTHER".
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
}
