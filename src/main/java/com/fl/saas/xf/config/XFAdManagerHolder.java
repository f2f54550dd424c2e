/*
 * Starts the SDK once per process. sInit is set after the first init call, so later calls do
 * nothing, and the OAID is logged once.
 */
package com.fl.saas.xf.config;

import android.content.Context;

import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.config.utils.OaidUtils;
import com.shu.priory.IFLYAdSDK;

/**
 * 初始化
 */
public class XFAdManagerHolder {

    public static boolean sInit;

    public static void init(Context context) {
        if (!sInit) {
            IFLYAdSDK.init(context);
            sInit = true;
            LogcatUtil.d("YdSDK-XF", "init finish, oaid: " + OaidUtils.getOaid());
        }
    }
}
