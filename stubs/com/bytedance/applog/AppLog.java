// Stand-in for the ByteDance AppLog SDK (not served): init keeps the config, start starts reporting;
// nothing is sent anywhere.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    private static InitConfig config;
    private static boolean started;
    private static int starts;

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        started = false;
        if (initConfig.autoStart) {
            start();
        }
    }

    public static boolean hasStarted() {
        return started;
    }

    public static void start() {
        if (config == null) {
            throw new IllegalStateException("AppLog.init was not called");
        }
        started = true;
        starts++;
    }

    /** How many times reporting was started since the process began. */
    public static int getStartCount() {
        return starts;
    }
}
