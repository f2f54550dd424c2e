// Stand-in for the ad-mediation host's native ad container (not served): tells a listener whenever it turns shown or not.
package com.fl.saas.base.innterNative;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private OnVisibilityChanged onVisibilityChanged;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setOnVisibilityChanged(OnVisibilityChanged onVisibilityChanged) {
        this.onVisibilityChanged = onVisibilityChanged;
    }

    public void unOnVisibilityChanged() {
        onVisibilityChanged = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        changed(isShown());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        changed(false);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        changed(isShown());
    }

    private void changed(boolean visible) {
        if (onVisibilityChanged != null) {
            onVisibilityChanged.onChanged(visible);
        }
    }

    public interface OnVisibilityChanged {
        void onChanged(boolean visible);
    }
}
