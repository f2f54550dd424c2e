// Stand-in for the ad-mediation host's native ad base (not served): keeps the loaded ad and its material, lays it out when shown and passes its events to the load listener.
package com.fl.saas.base.innterNative;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fl.saas.api.mixNative.NativeLoadListener;
import com.fl.saas.api.mixNative.NativeMaterial;
import com.fl.saas.api.mixNative.NativePrepareInfo;
import com.fl.saas.base.widget.ShakeView;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoadNativeAd<T> {
    private final Context context;
    private final NativeLoadListener loadListener;
    private T nativeAd;
    private NativeMaterial material;
    private NativeAdView nativeAdView;

    public BaseLoadNativeAd(Context context, NativeLoadListener loadListener) {
        this.context = context;
        this.loadListener = loadListener;
        DeviceUtil.init(context);
    }

    protected abstract void init(T ad);

    protected abstract NativeMaterial createNativeMaterial(T ad);

    protected abstract void render(T ad, NativePrepareInfo prepareInfo);

    public abstract boolean isNativeExpress();

    public T getNativeAd() {
        return nativeAd;
    }

    public Context getContext() {
        return context;
    }

    public NativeAdView getNativeAdView() {
        return nativeAdView;
    }

    protected void handleAd(T ad) {
        nativeAd = ad;
        init(ad);
        material = createNativeMaterial(ad);
        loadListener.onNativeLoaded(this);
    }

    protected void onLoadFailed(YdError error) {
        loadListener.onNativeFailed(error);
    }

    protected void onAdImpressedEvent() {
        loadListener.onNativeEvent("impression");
    }

    protected void onAdClickedEvent() {
        loadListener.onNativeEvent("click");
    }

    protected void onAdCloseEvent() {
        loadListener.onNativeEvent("close");
    }

    /** Lays the ad out in container (a self-render ad as title, description, call to action and a close word)
     *  and returns the view it added. */
    public View show(ViewGroup container, ActionView.Type type) {
        nativeAdView = new NativeAdView(context);
        List<View> clickViews = new ArrayList<>();
        View closeView = null;
        if (!isNativeExpress()) {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            for (String text : new String[]{material.getTitle(), material.getDescription(), material.getCallToAction(), "关闭"}) {
                TextView textView = new TextView(context);
                textView.setText(text);
                box.addView(textView);
                clickViews.add(textView);
            }
            closeView = clickViews.remove(3);
            nativeAdView.addView(box);
        }
        if (this instanceof ActionView) {
            View actionView = ((ActionView) this).bindActionView(type);
            if (actionView != null) {
                nativeAdView.addView(actionView);
            }
        }
        render(nativeAd, new NativePrepareInfo(clickViews, closeView));
        container.addView(nativeAdView);
        return nativeAdView;
    }

    public void destroy() {
        nativeAd = null;
    }

    protected View getShakeTipsView() {
        return shakeView("yd_shark_view");
    }

    protected View getSpreadShakesView() {
        return shakeView("yd_shake_view");
    }

    protected View getInterstitalShakesView() {
        return shakeView("yd_shake_view");
    }

    protected View getTemplateShakesView() {
        return shakeView("yd_shake_view");
    }

    protected View getAreaShakesView() {
        return shakeView("yd_shake_view");
    }

    protected View getTipsView(int scaleType) {
        TextView tips = new TextView(context);
        tips.setText("点击查看详情");
        tips.setTextSize(scaleType == 2 ? 18 : 14);
        return tips;
    }

    private View shakeView(String idName) {
        FrameLayout frame = new FrameLayout(context);
        ShakeView shakeView = new ShakeView(context);
        shakeView.setId(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
        frame.addView(shakeView);
        return frame;
    }
}
