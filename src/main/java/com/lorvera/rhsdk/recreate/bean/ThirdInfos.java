package com.lorvera.rhsdk.recreate.bean;

import java.util.List;

/** The third-party accounts bound to an account. */
public class ThirdInfos {
    private List<ThirdInfo> thirdInfos;

    public static class ThirdInfo {
        private String thirdPlatform;
        private String thirdUserName;
    }
}
