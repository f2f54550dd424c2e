// Stands in for JVerification's one-tap sign-in SDK (cn.jiguang): the pre-login answer (7000 = number ready).
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface PreLoginListener {
    void onResult(int code, String message, JSONObject operatorReturn);
}
