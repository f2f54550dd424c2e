// Stand-in for the GDT (com.qq.e) SDK's NativeAdContainer (not served): the view group GDT ads sit in.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
