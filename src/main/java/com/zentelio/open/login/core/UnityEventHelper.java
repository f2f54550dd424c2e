/*
 * Builds CallInfo events for things Unity never requested by reusing the object and method names
 * saved from the init call. Each derive method sets only the function name and an empty param.
 * Events built before setCacheGON has run therefore carry null routing names.
 */
package com.zentelio.open.login.core;

import com.zentelio.open.login.module.CallInfo;

/**
 * Unity 未请求的事件：按 kMNWInit 请求的对象名和方法名回给 Unity
 */
public class UnityEventHelper {
    /**
     * Static and shared by every derive method. Overwritten by each non-null init CallInfo.
     */
    private static String cacheGameObjectName;
    private static String cacheMethodName;

    /** Keeps the routing of the init request; a null one (init failed early) keeps the old. */
    public static void setCacheGON(CallInfo initInfo) {
        if (initInfo != null) {
            cacheGameObjectName = initInfo.getGameObjectName();
            cacheMethodName = initInfo.getMethodName();
        }
    }

    private static CallInfo deriveEvent(String fun) {
        // The response is left null. For example, deriveAddictionKickEvent yields a request with
        // fun kMNWAddictionKick, an empty param, and the cached names.
        return new CallInfo(cacheGameObjectName, cacheMethodName, new CallInfo.Request(fun, ""));
    }

    public static CallInfo deriveChannelLogoutInfo() {
        return deriveEvent("kMNWChannelLogout");
    }

    public static CallInfo deriveScreenShotInfo() {
        return deriveEvent("kMNWScreenShot");
    }

    public static CallInfo deriveScreenShotEvent() {
        return deriveEvent("kMNWScreenShotEvent");
    }

    public static CallInfo deriveReceiveNotifyEvent() {
        return deriveEvent("kMNWReceiveNotify");
    }

    public static CallInfo deriveNotifyClickEvent() {
        return deriveEvent("kMNWNotifyClick");
    }

    public static CallInfo deriveAddictionKickEvent() {
        return deriveEvent("kMNWAddictionKick");
    }
}
