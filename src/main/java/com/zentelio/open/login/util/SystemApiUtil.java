/*
 * Shuts the app down: when given an Activity it finishes that activity's task and all activities
 * below it of the same affinity, then always kills the current process.
 */
package com.zentelio.open.login.util;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public class SystemApiUtil {

    /**
     * 关闭游戏：结束 Activity 任务栈并杀掉本进程
     */
    public static void exitApp(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }
}
