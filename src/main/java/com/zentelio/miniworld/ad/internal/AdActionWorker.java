/*
 * Base class for ad position workers: subclasses do the load and show, and report back through the
 * public event methods. Those methods forward to the listeners handed over by the latest loadAd or
 * showAd call.
 */
package com.zentelio.miniworld.ad.internal;

import android.app.Activity;
import android.content.Context;

import com.zentelio.miniworld.ad.LogUtils;

/** One ad position's worker: loads and shows its ad and passes the outcome to the caller's listeners. */
public abstract class AdActionWorker {
    public enum IAdType { r_video, native_ad }

    protected String channelId;
    protected Context context;
    protected boolean isStop;
    private AdApi.MiniAdLoadListener loadListener;
    private AdApi.MiniAdShowListener showListener;

    protected abstract void load(Activity activity);

    protected abstract void show(Activity activity);

    /**
     * The listener is stored before load runs, so a result reported during load still reaches it;
     * each call replaces the previous listener.
     */
    public void loadAd(Activity activity, AdApi.MiniAdLoadListener listener) {
        loadListener = listener;
        load(activity);
    }

    public void showAd(Activity activity, AdApi.MiniAdShowListener listener) {
        showListener = listener;
        show(activity);
    }

    public void loadAdSuccess() {
        if (loadListener != null) loadListener.loadAdSuccess();
    }

    /**
     * Events are dropped while no listener is set, which is the case before the first call and
     * after release.
     */
    public void loadAdFair(int code, String msg) {
        if (loadListener != null) loadListener.loadAdFair(code, msg);
    }

    public void adShowFailed(int code, String msg) {
        if (showListener != null) showListener.adShowFailed(code, msg);
    }

    /**
     * Does nothing here; adShow and adClick reach no listener.
     */
    public void adShow() {
    }

    public void adClick() {
    }

    public void adReward(boolean reward) {
        if (showListener != null) showListener.adReward(reward);
    }

    public void adClose() {
        if (showListener != null) showListener.adClose();
    }

    public void reportAdShow() {
        report("show");
    }

    public void reportAdClick() {
        report("click");
    }

    /**
     * Reporting only logs the event with the channel id.
     */
    protected void report(String event) {
        LogUtils.i("ad event ", event, " on ", channelId);
    }

    /** Stops the worker: nothing it hears afterwards reaches a listener. */
    public void release() {
        isStop = true;
        loadListener = null;
        showListener = null;
    }
}
