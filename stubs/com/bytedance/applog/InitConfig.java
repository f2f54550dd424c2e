// Stand-in for the ByteDance AppLog SDK's InitConfig (not served): keeps whether reporting starts at init.
package com.bytedance.applog;

public class InitConfig {
    boolean autoStart = true;

    public InitConfig(String appId, String channel) {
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
