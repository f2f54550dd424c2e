/*
 * A process-wide singleton that holds the cached OAID and turns the JSON produced by MiitHelper
 * into a single OaidParam callback. init stores the Application and version strings, derives the
 * certificate asset name, and loads the OAID last saved through DeviceUtils. init must run before
 * parseOaidResult, which saves a fresh OAID to that same cache. onOAIDResult delivers at most one
 * callback per init, guarded by the isCallBack flag that init resets. isSimulator and getCPUABI
 * are separate helpers that read the CPU ABI system property.
 */
package com.selrolix.oaid;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取OAID需要初始化{@link OaidManager#init}
 */
public class OaidManager {
    private static final String TAG = "Oaid_OaidManager";

    public static final String OAID_FILE_NAME = ".sys_oaid";
    public static final String KEY_DEVICE_OAID = "miniworld_oaid";

    /**
     * Stays "" until init loads the cached value, so getOaidCache before init returns "".
     */
    private String mOaidCache = "";
    private String mOaidSDKVersion;
    /**
     * Left unset when the SDK version is 1.0.25, and passed on to OaidParam as it stands.
     */
    private String mCertName;
    private String mOaidLibraryName;

    private Application mApplication;
    /**
     * Set by the first delivered callback and reset only by init. Because it is atomic, concurrent
     * results from different threads still produce a single callback.
     */
    private AtomicBoolean isCallBack = new AtomicBoolean(false);

    private OaidManager() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class Holder {
        private static final OaidManager INSTANCE = new OaidManager();
    }

    public static OaidManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 初始化获取缓存中的的OAID
     *
     * @param application      application
     * @param oaidSDKVersion   SDK版本
     * @param oaidLibraryName  SO名称
     */
    public void init(Application application, String oaidSDKVersion, String oaidLibraryName) {
        mApplication = application;
        mOaidSDKVersion = oaidSDKVersion;
        mOaidLibraryName = oaidLibraryName;
        isCallBack.set(false);
        // oaidSDKVersion must not be null, because equalsIgnoreCase is called on it.
        if (!mOaidSDKVersion.equalsIgnoreCase("1.0.25")) {
            mCertName = DeviceUtils.getPackageName(application) + ".cert.pem";
        }
        mOaidCache = DeviceUtils.getDataFromFiles(application, KEY_DEVICE_OAID, OAID_FILE_NAME);
    }

    /**
     * 解析OAID
     *
     * @param ids ids
     */
    public void parseOaidResult(String ids, IOAIDCallback iOAIDCallback) {
        String errorMsg;
        try {
            // Invalid JSON throws JSONException and ends in the catch block with an empty OAID.
            // This includes the "" that MiitHelper reports on failure.
            JSONObject mJSONObject = new JSONObject(ids);
            //是否支持OAID
            boolean isSupport = mJSONObject.optBoolean("support");
            if (isSupport) {
                //limit字段可能不存在，默认为false
                boolean limit = mJSONObject.optBoolean("limit", false);
                //受限了禁用的OAID为"";
                if (!limit) {
                    String oaid = mJSONObject.optString("OAID");
                    //将OAID写到缓存文件中
                    DeviceUtils.saveFiles(oaid, KEY_DEVICE_OAID, OAID_FILE_NAME, mApplication);
                    errorMsg = "获取OAID成功";
                    onOAIDResult(oaid, errorMsg, iOAIDCallback);
                } else {
                    errorMsg = "获取OAID失败，该设备被限制";
                    onOAIDResult("", errorMsg, iOAIDCallback);
                }
            } else {
                errorMsg = "获取OAID失败，该设备不支持";
                onOAIDResult("", errorMsg, iOAIDCallback);
            }
        } catch (JSONException e) {
            errorMsg = "获取OAID失败，e:" + e.getMessage();
            onOAIDResult("", errorMsg, iOAIDCallback);
            e.printStackTrace();
        }
    }

    public void onOAIDResult(String oaidStr, String msg, IOAIDCallback iOAIDCallback) {
        try {
            // The null check runs first, so a null callback does not use up the one-shot flag for
            // a later call.
            if (iOAIDCallback != null && isCallBack.compareAndSet(false, true)) {
                //乱码时置空
                if (!TextUtils.isEmpty(oaidStr)) {
                    if (DeviceUtils.isMessyCode(oaidStr)) {
                        oaidStr = "";
                    }
                }
                OaidParam oaidParam = new OaidParam();
                //oaid数字串
                oaidParam.setOaid(oaidStr);
                //assets证书名称
                oaidParam.setAssetsFileName(mCertName);
                //SDK所依赖的so名称
                oaidParam.setOaidLibraryName(mOaidLibraryName);
                //本SDK的版本
                oaidParam.setOaidVersion(mOaidSDKVersion);
                // Exceptions thrown by the caller's callback are caught and printed, and the flag
                // stays set.
                iOAIDCallback.onOaidResult(oaidParam, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从缓存中获取OAID。
     *
     * @return oaid
     */
    public String getOaidCache() {
        Log.d("OaidSDK", "从缓存中获取到的OAID：" + mOaidCache);
        return mOaidCache;
    }

    /**
     * 检测模拟器
     *
     * @return true 如果运行在模拟器上
     */
    public boolean isSimulator() {
        // Counts as an emulator when the ABI is unknown, when it contains "x86" (which covers both
        // x86 and x86_64), or when the OS is Android 5.0 or older. Real x86 devices and old phones
        // therefore also return true.
        String cpuAbi = getInstance().getCPUABI();
        Log.d("OaidSDK", "initializeOIAD --> cpuAbi:" + cpuAbi);
        return TextUtils.isEmpty(cpuAbi) || cpuAbi.contains("x86") || Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 获取硬件指令集
     */
    public String getCPUABI() {
        String cpuABI = "";
        try {
            // Runs getprop and reads the first output line, for example "arm64-v8a". readLine
            // gives null if nothing was printed, and any exception leaves "". isSimulator treats
            // both as empty.
            Process process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            cpuABI = bufferedReader.readLine();
            bufferedReader.close();
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuABI;
    }

}
