// Stand-in for the ByteDance AppLog SDK's InitConfig (not served): keeps the settings AppLogHandler gives.
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;
    boolean autoStart = true;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setImeiEnable(boolean enable) {
    }

    public void setAutoTrackEnabled(boolean enable) {
    }

    public void setLogEnable(boolean enable) {
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
