/*
 * Holds the server's anti-addiction answer for the current account.
 */
package com.lorvera.rhsdk.recreate.bean;

public class AntiAddictionData {
    /** 1 may play now, 2 refused. */
    private int antiAddictionResult;

    public int getAntiAddictionResult() {
        return antiAddictionResult;
    }
}
