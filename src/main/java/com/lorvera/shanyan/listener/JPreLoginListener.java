/*
 * Callback for pre-login: success with no data, or failure with a code and message.
 */
package com.lorvera.shanyan.listener;

public interface JPreLoginListener {
    void onPreLoginSuccess();

    void onPreLoginFailure(int code, String msg);
}
