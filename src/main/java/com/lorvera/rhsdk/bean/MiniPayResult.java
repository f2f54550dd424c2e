/*
 * Holds an order's pay state as read from the server's answer.
 */
package com.lorvera.rhsdk.bean;

public class MiniPayResult {
    /** 10 pending, 20 paid, 30 closed. */
    private int orderState;

    public int getOrderState() {
        return orderState;
    }
}
