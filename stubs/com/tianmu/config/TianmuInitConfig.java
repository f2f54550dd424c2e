// Stand-in for the Tianmu SDK's init config (not served): keeps the app id and the privacy consent (the rest does not matter here).
package com.tianmu.config;

public class TianmuInitConfig {
    public final String appId;
    public final boolean agreePrivacyStrategy;

    private TianmuInitConfig(Builder b) {
        appId = b.appId;
        agreePrivacyStrategy = b.agreePrivacyStrategy;
    }

    public static class Builder {
        private String appId;
        private boolean agreePrivacyStrategy;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder agreePrivacyStrategy(boolean agree) {
            this.agreePrivacyStrategy = agree;
            return this;
        }

        public Builder isCanUseLocation(boolean can) {
            return this;
        }

        public Builder isCanUsePhoneState(boolean can) {
            return this;
        }

        public TianmuInitConfig build() {
            return new TianmuInitConfig(this);
        }
    }
}
