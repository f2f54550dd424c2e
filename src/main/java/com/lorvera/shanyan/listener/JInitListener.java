/*
 * Callback for the end of an init call: success, or failure with a code and message.
 */
package com.lorvera.shanyan.listener;

public interface JInitListener {
    void onInitSuccess();

    void onInitFailure(int code, String msg);
}
