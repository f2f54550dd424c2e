/*
 * Receives the SDK's results for the game. MNWSDK calls it for auth tokens, logout, real-name data
 * and coded results, and skips each call while no listener is set.
 */
package com.lorvera.rhsdk;

import com.lorvera.rhsdk.verify.URealNameInfo;
import com.lorvera.rhsdk.verify.UToken;

public interface IMNWActivitySDKListener {
    void onLoginResult(String loginInfo);

    void onSwitchAccount();

    void onSwitchAccount(String type);

    void onAuthResult(UToken uToken);

    void onLogout();

    void onCancelQuitResult();

    void onSureQuitResult();

    void onRealNameResult(URealNameInfo uRealNameInfo);

    void onResult(int errorCode, String errorMsg);
}
