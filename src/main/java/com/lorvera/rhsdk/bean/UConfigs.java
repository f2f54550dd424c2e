package com.lorvera.rhsdk.bean;

public class UConfigs {
    /** 1 init requested, 2 initialising, 3 initialised, 4 login failed, 5 logging in, 6 logged in. */
    public static int state = 0;
}
