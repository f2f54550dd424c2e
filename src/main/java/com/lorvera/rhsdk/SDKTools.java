/*
 * Static Android helpers that read the manifest's application meta-data as text and check whether
 * an active network is connected.
 */
package com.lorvera.rhsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

public class SDKTools {

    /** The manifest's application meta-data value as text, or null when absent. */
    public static String getMetaData(Context context, String key) {
        try {
            // Meta-data keeps numbers and booleans as their own types, so String.valueOf turns,
            // for example, an integer 1001 into "1001"; a manifest with no meta-data gives a null
            // bundle, which is handled here.
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both lead to false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
