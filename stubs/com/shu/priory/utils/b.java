// Stand-in for the iFlytek SDK's view check (not served): whether a view is on screen.
package com.shu.priory.utils;

import android.content.Context;
import android.view.View;

public class b {
    public static boolean a(Context context, View view) {
        return view.isShown();
    }
}
