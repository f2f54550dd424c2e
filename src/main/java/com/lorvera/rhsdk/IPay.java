/*
 * A pay channel: it starts a payment and reports what it supports.
 */
package com.lorvera.rhsdk;

public interface IPay {
    void pay(MNWPayParams params);

    boolean isWxAppInstalled();

    boolean isSupportMethod(String method);
}
