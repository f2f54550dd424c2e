// Stand-in for the ad-mediation host's native handler base (not served): takes its settings from the adapter that loads it, runs init and the @MixNativeLoad method, and passes the native ad's news on.
package com.fl.saas.base.adapter;

import android.content.Context;

import com.fl.saas.api.mixNative.NativeLoadListener;
import com.fl.saas.base.annotation.MixNativeLoad;
import com.fl.saas.base.innterNative.BaseLoadNativeAd;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.config.exception.YdError;

import java.lang.reflect.Method;

public abstract class MixNativeHandler implements NativeLoadListener {
    private AdViewAdapter owner;
    private NativeLoadListener listener;

    public <A extends AdViewAdapter & NativeLoadListener> void load(A owner) {
        this.owner = owner;
        this.listener = owner;
        init();
        for (Method method : getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(MixNativeLoad.class)) {
                try {
                    method.setAccessible(true);
                    method.invoke(this);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public void init() {
    }

    public void destroy() {
    }

    public Context getContext() {
        return owner.getContext();
    }

    public String getAppId() {
        return owner.getAppId();
    }

    public String getPosId() {
        return owner.getPosId();
    }

    public AdSource getAdSource() {
        return owner.getAdSource();
    }

    @Override
    public void onNativeLoaded(BaseLoadNativeAd<?> ad) {
        listener.onNativeLoaded(ad);
    }

    @Override
    public void onNativeFailed(YdError error) {
        listener.onNativeFailed(error);
    }

    @Override
    public void onNativeEvent(String event) {
        listener.onNativeEvent(event);
    }
}
