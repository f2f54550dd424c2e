// Stand-in for the WindMill ad SDK's native ad (not served): a big-image ad whose view the app renders;
// it reports exposure when that view reaches a window and clicks on the views bound for interaction.
package com.windmill.sdk.natives;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.List;

public class WMNativeAdData {
    private final AdInfo adInfo;
    private final String title;
    private final String desc;
    private NativeAdInteractionListener interactionListener;
    private NativeADMediaListener mediaListener;

    public WMNativeAdData(String placementId, String title, String desc) {
        adInfo = new AdInfo(placementId);
        this.title = title;
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getAdPatternType() {
        return 2;
    }

    public void setInteractionListener(NativeAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setMediaListener(NativeADMediaListener listener) {
        mediaListener = listener;
    }

    public void connectAdToView(Activity activity, WMNativeAdContainer container, WMNativeAdRender<WMNativeAdData> render) {
        View view = render.createView(activity, getAdPatternType());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (interactionListener != null) interactionListener.onADExposed(adInfo);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        container.removeAllViews();
        container.addView(view);
        render.renderAdView(view, this);
        if (interactionListener != null) interactionListener.onADRenderSuccess(adInfo, view, 0, 0);
    }

    public void bindViewForInteraction(Activity activity, View view, List<View> clickViews, List<View> creativeViews, View dislikeView) {
        View.OnClickListener click = v -> {
            if (interactionListener != null) interactionListener.onADClicked(adInfo);
        };
        for (View v : clickViews) v.setOnClickListener(click);
        for (View v : creativeViews) v.setOnClickListener(click);
    }

    /**
     * Unlike WindMill, which loads the ad's images into these views, this stub loads none: a
     * non-null view only gets the title as its content description.
     */
    public void bindImageViews(Activity activity, List<ImageView> imageViews, int defaultImageRes) {
        for (ImageView imageView : imageViews) {
            if (imageView != null) imageView.setContentDescription(title);
        }
    }

    /**
     * Adds a blank view here, where WindMill places the ad's video player.
     */
    public void bindMediaView(Activity activity, ViewGroup mediaContainer) {
        mediaContainer.addView(new View(activity));
    }

    public void startVideo() {
        if (mediaListener != null) mediaListener.onVideoStart();
    }

    public void destroy() {
        interactionListener = null;
        mediaListener = null;
    }

    public interface NativeAdInteractionListener {
        void onADClicked(AdInfo adInfo);

        void onADError(AdInfo adInfo, WindMillError error);

        void onADExposed(AdInfo adInfo);

        void onADRenderSuccess(AdInfo adInfo, View view, float totalDuration, float currentPosition);
    }

    public interface NativeADMediaListener {
        void onVideoLoad();

        void onVideoError(WindMillError error);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();
    }
}
