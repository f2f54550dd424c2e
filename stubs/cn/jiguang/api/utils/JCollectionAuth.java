// Stands in for JVerification's one-tap sign-in SDK (cn.jiguang): its switch for waking other apps.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    /** The stand-in never wakes other apps, so there is nothing to switch. */
    public static void enableAutoWakeup(Context context, boolean enable) {
    }
}
