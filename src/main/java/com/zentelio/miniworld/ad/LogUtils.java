/*
 * Logs its arguments at info level under the tag MiniAd, joined with no separator; a null part
 * prints as "null".
 */
package com.zentelio.miniworld.ad;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "MiniAd";

    public static void i(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        Log.i(TAG, sb.toString());
    }
}
