package com.lorvera.rhsdk;

import android.util.Log;

/** Debug, info and trace lines are written only while DEBUG_MODES is on; errors always. */
public class MNWLogger {
    private static final String TAG = "MNWSDK";
    private static final MNWLogger INSTANCE = new MNWLogger();
    public static boolean DEBUG_MODES = false;

    public static MNWLogger getInstance() {
        return INSTANCE;
    }

    public void d(String msg) {
        if (DEBUG_MODES) Log.d(TAG, msg);
    }

    public void i(String msg) {
        if (DEBUG_MODES) Log.i(TAG, msg);
    }

    public void t(String msg) {
        if (DEBUG_MODES) Log.v(TAG, msg);
    }

    public void e(String msg) {
        Log.e(TAG, msg);
    }
}
