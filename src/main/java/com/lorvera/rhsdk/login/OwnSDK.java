/*
 * Holds the SDK's init and login entry points as a lazily created singleton, with progress kept in
 * the shared UConfigs.state counter. initSDK(SDKParams) first copies the debug flag into
 * MNWLogger. The Activity overload then guards against re-entry, marks init complete, reports
 * result 1 and installs lifecycle callbacks that only log. loginCustom requires state 3 or above,
 * a working network and no login already running. It then sets state 5 on the main thread and
 * hands the JSON to MiniThirdLogin. isInited and isLogined are plain threshold checks on the same
 * counter.
 */
package com.lorvera.rhsdk.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.lorvera.rhsdk.ActivityCallbackAdapter;
import com.lorvera.rhsdk.MNWLogger;
import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.SDKParams;
import com.lorvera.rhsdk.SDKTools;
import com.lorvera.rhsdk.bean.UConfigs;
import com.lorvera.rhsdk.utils.MNWUtils;

public class OwnSDK {

    /**
     * Number of repeated init calls during state 2 that are tolerated before the warning dialog is
     * shown.
     */
    private static final int retrySize = 5;
    private static OwnSDK instance;
    private static final String TAG = "MNWSDK";
    /**
     * Static, so the count is shared by all callers and nothing in this class resets it.
     */
    private static int initCount = 0;

    public static OwnSDK getInstance() {
        if (instance == null) {
            instance = new OwnSDK();
        }
        return instance;
    }

    private boolean loginAfterInit = false;
    private boolean DEBUG_MODES = false;

    private static final String OWN_CHANNEL_DEBUG_MODES = "OWN_CHANNEL_DEBUG_MODES";

    private void parseSDKParams(SDKParams params) {
        // The flag is mirrored to the static MNWLogger.DEBUG_MODES switch, so the most recent init
        // decides logging for every reader of that field.
        DEBUG_MODES = params.getBoolean(OWN_CHANNEL_DEBUG_MODES);
        if (DEBUG_MODES) {
            MNWLogger.DEBUG_MODES = true;
        } else {
            MNWLogger.DEBUG_MODES = false;
        }
    }

    public void initSDK(SDKParams params) {
        parseSDKParams(params);
        // The activity passed on is MNWSDK's context, not one supplied by the caller.
        this.initSDK(MNWSDK.getInstance().getContext());
    }

    public void initSDK(Activity activity) {
        // While state is 2, calls 1 to 6 only raise initCount. From the seventh call on, initCount
        // is 6, which is above 5, so each call shows the exit dialog instead.
        if (UConfigs.state == 2) {
            Log.e(TAG, "正在初始化中...");
            if (initCount > retrySize) {
                MNWUtils.showWarnDialog(
                        "异常错误",
                        "出错了，请不要频繁操作，退出游戏后重试。",
                        "退出游戏",
                        true);
            } else {
                initCount++;
            }
            return;
        }
        UConfigs.state = 2;
        Log.d(TAG, "初始化成功");
        UConfigs.state = 3;
        // Result code 1 is reported before the activity callback is installed.
        MNWSDK.getInstance().onResult(1, "初始化成功");
        // Every lifecycle override below only writes a debug log line.
        MNWSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onCreate() {
                Log.d(TAG, "onCreate...");
            }

            @Override
            public void onStart() {
                Log.d(TAG, "onStart...");
            }

            @Override
            public void onResume() {
                Log.d(TAG, "onResume...");
            }

            @Override
            public void onPause() {
                Log.d(TAG, "onPause...");
            }

            @Override
            public void onStop() {
                Log.d(TAG, "onStop...");
            }

            @Override
            public void onDestroy() {
                Log.d(TAG, "onDestroy...");
            }

            @Override
            public void onRestart() {
                Log.d(TAG, "onRestart...");
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                Log.d(TAG, "onConfigurationChanged...");
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Log.d(TAG, "onActivityResult...");
            }

            @Override
            public void onBackPressed() {
                Log.d(TAG, "onBackPressed...");
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                Log.d(TAG, "onRequestPermissionResult...");
            }

            @Override
            public void onNewIntent(Intent intent) {
                Log.d(TAG, "onNewIntent...");
            }
        });
    }


    public boolean isInited() {
        // State 3 and above counts as initialized, so a logged-in state (6) or a failed login (4)
        // still passes.
        return UConfigs.state >= 3;
    }

    public boolean isLogined() {
        // Only state 6 or higher counts as logged in.
        return UConfigs.state >= 6;
    }


    public void loginCustom(Activity activity, String customData) {
        MNWLogger.getInstance().d("login --> UConfigs.state : " + UConfigs.state);
        // An uninitialized call gets result 2 and an init attempt, but the login itself is not
        // repeated, so the caller must call again. State is first set to 1, which is not the guard
        // value 2, so initSDK goes ahead.
        if (!isInited()) {
            Log.e(TAG, "调用登录时，SDK未初始化");
            UConfigs.state = 1;
            MNWSDK.getInstance().onResult(2, "SDK未初始化");
            initSDK(activity);
            return;
        }
        // Offline is reported with result 0 and leaves state unchanged.
        if (!SDKTools.isNetworkAvailable(activity)) {
            Log.e(TAG, "调用登录时，网络连接失败");
            MNWSDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }
        // State 5 means a login is running; a repeated call returns silently and reports no
        // result.
        if (UConfigs.state == 5) {
            Log.e(TAG, "正在登录中，防止用户重复调用登录");
            return;
        }
        try {
            // The state change to 5 and the MiniThirdLogin call both run inside the Runnable
            // handed to runOnMainThread.
            MNWSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    UConfigs.state = 5;
                    Log.d(TAG, "调用三方登录");
                    MiniThirdLogin.login(customData);
                }
            });
        } catch (Exception e) {
            // An exception from runOnMainThread resets state to 3 and reports result 5.
            UConfigs.state = 3;
            e.printStackTrace();
            MNWSDK.getInstance().onResult(5, "登录失败,exception:" + e.getMessage());
        }
    }
}
