// Stand-in for the ad-mediation host's adapter base (not served): carries what the host sets and hands every event to the host's listener.
package com.fl.saas.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.common.util.feature.Optional;
import com.fl.saas.config.exception.YdError;

public abstract class AdViewAdapter {
    private Activity activity;
    private String appId;
    private String posId;
    private AdSource adSource = new AdSource();
    private boolean cache;
    private int ecpm;
    private AdEventListener listener;

    public abstract void handle(Activity activity);

    public void destroy() {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setAdSource(AdSource adSource) {
        this.adSource = adSource;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public Context getContext() {
        return activity.getApplicationContext();
    }

    public String getAppId() {
        return appId;
    }

    public String getPosId() {
        return posId;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public boolean isCache() {
        return cache;
    }

    public int getECPM() {
        return ecpm;
    }

    public Optional<Activity> getActivityValid() {
        return Optional.ofNullable(activity == null || activity.isFinishing() || activity.isDestroyed() ? null : activity);
    }

    protected void setECPM(int ecpm) {
        this.ecpm = ecpm;
        event("ecpm", ecpm);
    }

    protected void onLoadedEvent() {
        event("loaded", null);
    }

    protected void onLoadedEvent(View view) {
        event("loaded", view);
    }

    protected void onSpreadLoadedEvent(Object ad, SpreadShow show) {
        event("spread loaded", show);
    }

    protected void onShowEvent() {
        event("show", null);
    }

    protected void onClickedEvent() {
        event("click", null);
    }

    protected void onClosedEvent() {
        event("close", null);
    }

    protected void onRewardEvent() {
        event("reward", null);
    }

    protected void disposeError(YdError error) {
        event("error", error);
    }

    protected void onAdFailed(YdError error) {
        event("show error", error);
    }

    protected void checkReRequest(Activity activity) {
        event("re-request", null);
    }

    protected void event(String name, Object data) {
        if (listener != null) {
            listener.onEvent(this, name, data);
        }
    }

    /** What a spread adapter hands over with its loaded event: the host calls it with the container to show in. */
    public interface SpreadShow {
        void show(ViewGroup container);
    }
}
