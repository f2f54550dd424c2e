package com.lorvera.rhsdk.bean;

/** A code for binding a new phone to, or unbinding the phone from, the account of unifiedToken. */
public class BindOrNotVCodeBean {
    public enum operateType {
        get_bind_phone_vcode, get_unbind_phone_vcode
    }

    private String unifiedToken;
    private String phoneAreaCode;
    private String phone;
    private operateType bindOrNotVCodeType;

    public void setUnifiedToken(String unifiedToken) {
        this.unifiedToken = unifiedToken;
    }

    public void setPhoneAreaCode(String phoneAreaCode) {
        this.phoneAreaCode = phoneAreaCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setBindOrNotVCodeType(operateType bindOrNotVCodeType) {
        this.bindOrNotVCodeType = bindOrNotVCodeType;
    }
}
