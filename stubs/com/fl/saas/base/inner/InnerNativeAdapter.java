// Stand-in for the ad-mediation host's self-render adapter base (not served): loads through the adapter's MixNativeHandler and shows the native ad it gets as a spread, interstitial or template.
package com.fl.saas.base.inner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.fl.saas.api.mixNative.NativeLoadListener;
import com.fl.saas.base.adapter.AdViewAdapter;
import com.fl.saas.base.adapter.MixNativeHandler;
import com.fl.saas.base.bidding.C2SBiddingECPM;
import com.fl.saas.base.innterNative.ActionView;
import com.fl.saas.base.innterNative.BaseLoadNativeAd;
import com.fl.saas.config.exception.YdError;

public abstract class InnerNativeAdapter extends AdViewAdapter implements NativeLoadListener {
    private final ActionView.Type type;
    private MixNativeHandler handler;
    private BaseLoadNativeAd<?> nativeAd;

    protected InnerNativeAdapter(ActionView.Type type) {
        this.type = type;
    }

    public abstract MixNativeHandler loadNativeHandler();

    @Override
    public void handle(Activity activity) {
        handler = loadNativeHandler();
        handler.load(this);
    }

    /** Shows a loaded interstitial over the activity's content. */
    public void show(Activity activity) {
        if (nativeAd != null) {
            nativeAd.show(activity.findViewById(android.R.id.content), type);
        }
    }

    @Override
    public void onNativeLoaded(BaseLoadNativeAd<?> ad) {
        nativeAd = ad;
        if (getAdSource().isC2SBidAd && ad instanceof C2SBiddingECPM) {
            setECPM(((C2SBiddingECPM) ad).getC2SBiddingECPM());
        }
        if (type == ActionView.Type.Spread) {
            onSpreadLoadedEvent(null, container -> ad.show(container, type));
        } else if (type == ActionView.Type.Interstitial) {
            onLoadedEvent();
        } else {
            FrameLayout template = new FrameLayout(getContext());
            ad.show(template, type);
            onLoadedEvent(template);
        }
    }

    @Override
    public void onNativeFailed(YdError error) {
        disposeError(error);
    }

    @Override
    public void onNativeEvent(String event) {
        event(event, null);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (handler != null) {
            handler.destroy();
        }
        if (nativeAd != null && !isCache()) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
