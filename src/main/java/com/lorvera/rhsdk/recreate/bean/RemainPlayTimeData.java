/*
 * Holds how long the account may still play.
 */
package com.lorvera.rhsdk.recreate.bean;

public class RemainPlayTimeData {
    /** Seconds. */
    private int remainTime;

    public int getRemainTime() {
        return remainTime;
    }
}
