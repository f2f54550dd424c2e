package com.lorvera.rhsdk.utils;

import android.content.Context;
import android.widget.Toast;

import com.lorvera.rhsdk.MNWSDK;

public class ResourceHelper {
    public static int getIdentifier(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    /** Safe from any thread: the toast is shown on the main thread. */
    public static void showTipStr(Context context, String text) {
        MNWSDK.getInstance().runOnMainThread(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }
}
