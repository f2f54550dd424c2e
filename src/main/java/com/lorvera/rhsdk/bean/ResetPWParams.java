/*
 * Password-reset request; MiniUserTaskClient.resetPassword serializes it with Gson, so accountNum,
 * newPassword and verifyCode become the keys of the request body.
 */
package com.lorvera.rhsdk.bean;

public class ResetPWParams {
    private String accountNum;
    private String newPassword;
    private String verifyCode;

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
