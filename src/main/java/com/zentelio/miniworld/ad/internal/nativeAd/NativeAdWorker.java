package com.zentelio.miniworld.ad.internal.nativeAd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zentelio.miniworld.ad.internal.AdActionWorker;
import com.zentelio.miniworld.ad.internal.BaseAdArg;

/**
 * A native position: a load drops the ad shown before and binds the next one into the worker's
 * show view; showing puts that view into the activity's content. View work runs on the UI thread.
 */
public abstract class NativeAdWorker extends AdActionWorker {
    public abstract void showAdImpl(NativeAdArg baseAdArg);

    public abstract void removeAdImpl(BaseAdArg baseAdArg);

    public abstract ViewGroup getNativeAdShowView();

    @Override
    protected void load(Activity activity) {
        activity.runOnUiThread(() -> {
            NativeAdArg arg = new NativeAdArg(activity);
            removeAdImpl(arg);
            showAdImpl(arg);
        });
    }

    @Override
    protected void show(Activity activity) {
        activity.runOnUiThread(() -> {
            View view = getNativeAdShowView();
            Utils.removeParent(view);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        });
    }

    public static class NativeAdArg extends BaseAdArg {
        public NativeAdArg(Activity activity) {
            super(activity);
        }
    }

    public static class Utils {
        public static void removeParent(View view) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }
}
