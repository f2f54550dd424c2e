/*
 * Reports an operation's outcome: one success value of type T, or an error code with its message.
 */
package com.lorvera.rhsdk.plugin;

public interface IMNWEventResponse<T> {
    void onSucceed(T t);

    void onFailed(int errorCode, String errorMsg);
}
