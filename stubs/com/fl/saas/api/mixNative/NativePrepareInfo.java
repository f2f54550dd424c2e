// Stand-in for the ad-mediation host's NativePrepareInfo (not served): the views of a laid-out native ad that click and close.
package com.fl.saas.api.mixNative;

import android.view.View;

import java.util.List;

public class NativePrepareInfo {
    private final List<View> allClickViews;
    private final View closeView;

    public NativePrepareInfo(List<View> allClickViews, View closeView) {
        this.allClickViews = allClickViews;
        this.closeView = closeView;
    }

    public List<View> getAllClickViews() {
        return allClickViews;
    }

    public View getCloseView() {
        return closeView;
    }
}
