/*
 * Real-name request; MiniUserTaskClient.realNameAuth serializes it with Gson, so userId, idName
 * and idCard become the body's keys.
 */
package com.lorvera.rhsdk.bean;

public class IdentityInfo {
    private String userId;
    private String idName;
    private String idCard;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}
