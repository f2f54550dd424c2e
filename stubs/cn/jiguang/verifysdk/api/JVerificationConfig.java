// Stands in for JVerification's one-tap sign-in SDK (cn.jiguang): the init settings.
package cn.jiguang.verifysdk.api;

public class JVerificationConfig {
    String appKey;

    public void setjAppKey(String appKey) {
        this.appKey = appKey;
    }
}
