// Stands in for JVerification's one-tap sign-in SDK (cn.jiguang): the init answer (8000 = ready).
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T msg);
}
