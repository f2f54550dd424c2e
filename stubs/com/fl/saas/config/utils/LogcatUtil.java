// Stand-in for the ad-mediation host's LogcatUtil (not served): debug logging when the host turns it on.
package com.fl.saas.config.utils;

import android.util.Log;

public class LogcatUtil {
    public static boolean isDebug;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }
}
