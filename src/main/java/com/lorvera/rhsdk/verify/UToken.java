/*
 * Holds the logged-in user's session: ids, token, real-name status, verification switch, age and
 * opaque strings from the server. Only the token, the status, the switch and the age can change
 * after construction.
 */
package com.lorvera.rhsdk.verify;

/**
 * The logged-in user. The server's identityStatus is realNameAuthStatus (2 adult, 3 verified minor,
 * otherwise not verified) and its realAuthenticationType is openRealNameAuth (1 verification off).
 */
public class UToken {
    private String userId;
    private String unifiedToken;
    private int realNameAuthStatus;
    private int openRealNameAuth;
    private int age;
    private String extension;
    private String userInfo;
    private String thirdUserName;
    private String busiExt;
    /**
     * The unparsed server answer; it has no getter and toString leaves it out.
     */
    private String raw;

    /**
     * Leaves the strings null and the numbers 0, so realNameAuthStatus 0 reads as not verified.
     */
    public UToken() {
    }

    /**
     * All ten values are stored as given, nulls included, with no checks.
     */
    public UToken(String userId, String unifiedToken, int identityStatus, int realAuthenticationType, int age,
                  String extension, String userInfo, String thirdUserName, String busiExt, String raw) {
        this.userId = userId;
        this.unifiedToken = unifiedToken;
        this.realNameAuthStatus = identityStatus;
        this.openRealNameAuth = realAuthenticationType;
        this.age = age;
        this.extension = extension;
        this.userInfo = userInfo;
        this.thirdUserName = thirdUserName;
        this.busiExt = busiExt;
        this.raw = raw;
    }

    public String getUserId() {
        return userId;
    }

    public String getUnifiedToken() {
        return unifiedToken;
    }

    /**
     * Replaces the token in this same object, so every holder of this UToken sees the new one.
     */
    public void setUnifiedToken(String unifiedToken) {
        this.unifiedToken = unifiedToken;
    }

    public int getRealNameAuthStatus() {
        return realNameAuthStatus;
    }

    public void setRealNameAuthStatus(int realNameAuthStatus) {
        this.realNameAuthStatus = realNameAuthStatus;
    }

    public int getOpenRealNameAuth() {
        return openRealNameAuth;
    }

    public void setOpenRealNameAuth(int openRealNameAuth) {
        this.openRealNameAuth = openRealNameAuth;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public String toString() {
        // Prints every field except raw.
        return "UToken{userId=" + userId + ", unifiedToken=" + unifiedToken + ", realNameAuthStatus=" + realNameAuthStatus
                + ", openRealNameAuth=" + openRealNameAuth + ", age=" + age + ", extension=" + extension
                + ", userInfo=" + userInfo + ", thirdUserName=" + thirdUserName + ", busiExt=" + busiExt + '}';
    }
}
