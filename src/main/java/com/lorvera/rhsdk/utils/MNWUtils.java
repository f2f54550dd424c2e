/*
 * Static helpers for the pay and SDK flow. They log pay events, check the setting that excludes
 * apps from this SDK's payment, and build the sorted key=value string for pay parameters. They
 * also map a third-party channel id to an app-pay method and show a blocking warning dialog on the
 * main thread, which can end the app.
 */
package com.lorvera.rhsdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Process;
import android.text.TextUtils;

import com.lorvera.rhsdk.MNWLogger;
import com.lorvera.rhsdk.MNWPayParams;
import com.lorvera.rhsdk.MNWSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class MNWUtils {

    public static void reportPayEvent(Map<String, Object> event, MNWPayParams payParams) {
        // Only logs the event and the params' info through MNWLogger; nothing is sent.
        MNWLogger.getInstance().d("payEvent " + event + " | " + payParams.info());
    }

    /** True for the app ids the setting MNWRH_NO_RH_PAY_APPIDS (comma-separated) lists. */
    public static boolean isNotRunRHPay(int appId) {
        String appIds = MNWSDK.getInstance().getSDKParams().getString("MNWRH_NO_RH_PAY_APPIDS");
        // Entries are matched exactly, without trimming: with the setting "101,205", appId 205
        // gives true, but with "101, 205" it gives false; an empty or missing setting gives false.
        return !TextUtils.isEmpty(appIds) && Arrays.contain(appIds.split(","), String.valueOf(appId));
    }

    /** key=value pairs in key order joined by '&', values URL-encoded in charset. */
    public static String payParamsSortFormat(TreeMap<String, String> params, String charset) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            // Only values are encoded; with UTF-8, {b:"x y", a:"1"} becomes "a=1&b=x+y", since
            // URLEncoder writes a space as '+'.
            builder.append(entry.getKey()).append('=').append(URLEncoder.encode(value, charset));
        }
        return builder.toString();
    }

    /** The pay method of an app-pay channel (Alipay or WeChat); "" for any other. */
    public static String getPayMethod(String thirdChannelId) {
        // String.valueOf lets the channel value be compared as text with the given id; Alipay is
        // checked first, then WeChat.
        if (String.valueOf(MNWSDK.getInstance().getCurrChannel("ALI_PAY")).equals(thirdChannelId)) {
            return "ali_app_ch";
        }
        if (String.valueOf(MNWSDK.getInstance().getCurrChannel("WEIXIN_PAY")).equals(thirdChannelId)) {
            return "wx_app_ch";
        }
        return "";
    }

    public static void showWarnDialog(String title, String msg, String button, boolean exitOnClick) {
        Activity activity = MNWSDK.getInstance().getContext();
        // Built and shown on the main thread, not cancelable, so only the button closes it.
        MNWSDK.getInstance().runOnMainThread(() -> new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(button, (dialog, which) -> {
                    dialog.dismiss();
                    if (exitOnClick) {
                        // With exitOnClick, all of the task's activities are finished and the
                        // process is then killed.
                        activity.finishAffinity();
                        Process.killProcess(Process.myPid());
                    }
                })
                .show());
    }
}
