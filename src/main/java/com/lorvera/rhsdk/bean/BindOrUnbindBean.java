package com.lorvera.rhsdk.bean;

/** bindOrUnbindType 1 binds the phone the bind code was sent to, 2 unbinds the account's phone. */
public class BindOrUnbindBean {
    private int bindOrUnbindType;
    private String unifiedToken;
    private String vCode;

    public void setBindOrUnbindType(int bindOrUnbindType) {
        this.bindOrUnbindType = bindOrUnbindType;
    }

    public void setUnifiedToken(String unifiedToken) {
        this.unifiedToken = unifiedToken;
    }

    public void setvCode(String vCode) {
        this.vCode = vCode;
    }
}
