package com.zentelio.miniworld.ad.internal;

import android.app.Application;

/** Starts a platform's SDK; the arg carries "open_debug" and the platform's AdConfig under "ad_cofig". */
public abstract class InitWorker {
    protected Application application;

    public abstract void doInitWorker(ExtraArg adArg);

    protected boolean queryPersonalize() {
        return AdNativeBridge.userPersonalize;
    }
}
