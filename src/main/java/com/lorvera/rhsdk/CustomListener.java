package com.lorvera.rhsdk;

public class CustomListener {
    /** errorCode 79 means the query succeeded. */
    public void onSaleGoodsCallback(int errorCode, String errorMsg, String productInfoList) {
    }

    public void onUpdateCancel() {
    }
}
