package com.zentelio.miniworld.ad.internal;

import android.app.Activity;

/** What a worker is given for one call: the activity the ad runs in. */
public class BaseAdArg {
    private final Activity activity;

    public BaseAdArg(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
