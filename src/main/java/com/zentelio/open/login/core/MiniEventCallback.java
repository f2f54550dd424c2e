/*
 * A single-method callback that hands one value of type T to the receiver.
 */
package com.zentelio.open.login.core;

public interface MiniEventCallback<T> {
    void onData(T data);
}
