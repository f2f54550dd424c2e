/*
 * Callback for a login attempt: the token and operator on success, or a code and message.
 */
package com.lorvera.shanyan.listener;

public interface JLoginAuthListener {
    void onLoginSuccess(String token, String operator);

    void onLoginFailure(int code, String msg);
}
