// Stand-in for the ad-mediation host's ViewHelper (not served): a click listener that lets one click through per half second.
package com.fl.saas.common.util;

import android.os.SystemClock;
import android.view.View;

public class ViewHelper {
    public static void onSingleClickListener(View view, View.OnClickListener listener) {
        long[] next = {0};
        view.setOnClickListener(v -> {
            long now = SystemClock.elapsedRealtime();
            if (now >= next[0]) {
                next[0] = now + 500;
                listener.onClick(v);
            }
        });
    }
}
