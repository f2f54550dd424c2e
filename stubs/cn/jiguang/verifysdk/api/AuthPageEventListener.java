// Stands in for JVerification's one-tap sign-in SDK (cn.jiguang): events of the sign-in page (1 = closed by the user).
package cn.jiguang.verifysdk.api;

public interface AuthPageEventListener {
    void onEvent(int cmd, String msg);
}
