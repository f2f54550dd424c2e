// Stands in for JVerification's one-tap sign-in SDK (cn.jiguang): the sign-in answer (6000 = token, else a message).
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface VerifyListener {
    void onResult(int code, String tokenOrMessage, String operator, JSONObject operatorReturn);
}
