/*
 * Inflates the layout used to render a native ad and turns a load outcome into the inherited
 * success or failure report. Subclasses call these two protected helpers.
 */
package com.zentelio.miniworld.ad.internal.nativeAd;

import android.view.LayoutInflater;
import android.view.View;

/** A native worker that renders each ad into the framework's layout "mini_ad_native_render". */
public abstract class NativeRenderWorker extends NativeAdWorker {
    protected View initNativeRenderUI(NativeAdArg adArg) {
        // The layout is looked up by name at runtime. If the resource is absent this returns 0,
        // and the inflate call below then fails at runtime instead of at build time.
        int layout = context.getResources().getIdentifier("mini_ad_native_render", "layout", context.getPackageName());
        // Passing false for attachToRoot means the parent only supplies layout params, so the
        // caller must add the returned view itself.
        return LayoutInflater.from(context).inflate(layout, getNativeAdShowView(), false);
    }

    protected void reportNativeResult(NativeAdArg adArg, boolean success) {
        if (success) {
            loadAdSuccess();
        } else {
            // A failure always reports code -1, with a message that carries the channel id.
            loadAdFair(-1, "native ad load fair on " + channelId);
        }
    }
}
