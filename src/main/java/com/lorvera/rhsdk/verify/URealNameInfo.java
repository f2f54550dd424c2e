package com.lorvera.rhsdk.verify;

/** The server's answer to a real-name registration: realNameAuthStatus 2 adult, 3 minor. */
public class URealNameInfo {
    private String userId;
    private int realNameAuthStatus;
    private int age;

    public int getRealNameAuthStatus() {
        return realNameAuthStatus;
    }

    public int getAge() {
        return age;
    }

    @Override
    public String toString() {
        return "URealNameInfo{userId=" + userId + ", realNameAuthStatus=" + realNameAuthStatus + ", age=" + age + '}';
    }
}
