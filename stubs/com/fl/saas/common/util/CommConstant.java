// Stand-in for the ad-mediation host's CommConstant (not served): log tags.
package com.fl.saas.common.util;

public class CommConstant {
    public static String getClassTag(String prefix, Class<?> cls) {
        return "YdSDK-" + prefix + "-" + cls.getSimpleName();
    }
}
