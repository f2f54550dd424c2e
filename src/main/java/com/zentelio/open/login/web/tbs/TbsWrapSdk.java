/*
 * Starts setting up the X5 web engine and only logs the two progress callbacks, with isX5 showing
 * which view ended up in use.
 */
package com.zentelio.open.login.web.tbs;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

/**
 * 初始化腾讯 TBS（X5）内核；内核不可用时网页用系统 WebView
 */
public class TbsWrapSdk {

    public static void init(Context context) {
        // Nothing waits for these callbacks, so a page can open before setup has finished.
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.i("MiniLogin", "TbsWrapSdk|onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                Log.i("MiniLogin", "TbsWrapSdk|onViewInitFinished|isX5:" + isX5);
            }
        });
    }
}
