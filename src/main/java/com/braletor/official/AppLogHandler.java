/*
 * Sets up event tracking through AppLog: init enables automatic tracking, disables IMEI and log
 * output, turns on encryption and compression, then initializes AppLog with the context.
 */
package com.braletor.official;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;

/**
 * 埋点
 */

public class AppLogHandler {
    private static final String APPID = "YOUR_APP_ID";
    private static final String CHANNEL = "Official";

    public static void init(Context context, boolean autoStart) {
        InitConfig config = new InitConfig(APPID, CHANNEL);
        config.setUriConfig(0);
        config.setImeiEnable(false);
        //开启自动采集
        config.setAutoTrackEnabled(true);

        config.setLogEnable(false);
        config.setAutoStart(autoStart);

        // 设置加密压缩
        AppLog.setEncryptAndCompress(true);

        AppLog.init(context, config);
    }

    /**
     * Needed when init ran with autoStart false; calls after AppLog has started do nothing.
     */
    public static void start() {
        if (!AppLog.hasStarted()) {
            AppLog.start();
        }
    }
}
