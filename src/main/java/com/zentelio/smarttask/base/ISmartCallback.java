/*
 * Callback for an asynchronous result, with one method for success and one for failure.
 */
package com.zentelio.smarttask.base;

public interface ISmartCallback<T> {
    void onSucceed(T t);

    void onFailed(Throwable throwable);
}
