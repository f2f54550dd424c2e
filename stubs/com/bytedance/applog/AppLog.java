// Stand-in for the ByteDance AppLog SDK (not served): init starts reporting if the config says so, start starts it;
// nothing is sent anywhere.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    private static boolean started;
    private static int starts;

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void init(Context context, InitConfig initConfig) {
        started = false;
        if (initConfig.autoStart) {
            start();
        }
    }

    public static boolean hasStarted() {
        return started;
    }

    public static void start() {
        started = true;
        starts++;
    }

    /** How many times reporting was started since the process began. */
    public static int getStartCount() {
        return starts;
    }
}
