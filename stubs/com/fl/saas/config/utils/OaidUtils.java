// Stand-in for the ad-mediation host's OaidUtils (not served): the OAID the host has found ("" until it has one).
package com.fl.saas.config.utils;

public class OaidUtils {
    public static String oaid = "";

    public static String getOaid() {
        return oaid;
    }
}
