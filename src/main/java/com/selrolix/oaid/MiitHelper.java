/*
 * Obtains the OAID through the MdidSdkHelper library and reports it to an AppIdsUpdater as a JSON
 * string, or "" on failure. getDeviceIds loads a PEM certificate named after the package from
 * assets and passes it to initMSACert. If that fails, it asks MNWSDK for a certificate and retries
 * with the returned text. Only a successful InitCert leads to initSDK. The result then arrives in
 * onSupport, which the library calls because this class is its listener, or which initSDK calls
 * directly for error codes.
 */
package com.selrolix.oaid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.lorvera.rhsdk.GetMSACerListener;
import com.lorvera.rhsdk.MNWSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取OAID相关信息辅助类
 */
public class MiitHelper implements IIdentifierListener {
    /**
     * 文档版本号
     */
    public static final int HELPER_VERSION_CODE = 20211214;
    /**
     * 日志Tag
     */
    public static final String TAG = "OaidSDK";
    /**
     * 证书文件名
     */
    public static String ASSET_FILE_NAME_CERT = "";
    /**
     * Passed as the log switch to MdidSdkHelper.InitSdk, so it must be set before getDeviceIds to
     * take effect.
     */
    public boolean isSDKLogOn = true;
    /**
     * Receives every outcome, either the JSON from onSupport or "" on a failure path.
     */
    private AppIdsUpdater _listener;
    /**
     * Set by getDeviceIds and read by initMSACert and initSDK, so getDeviceIds must run before
     * them.
     */
    private Context mContext;

    public MiitHelper(AppIdsUpdater listener) {
        _listener = listener;
    }

    /**
     * 获取oaid信息
     *
     * @param cxt context
     */
    public void getDeviceIds(Context cxt) {
        Log.d(TAG, "MiitHelper --> getDeviceIds");
        mContext = cxt;
        // 从assets里面读入证书数据放在certificate里面
        ASSET_FILE_NAME_CERT = DeviceUtils.getPackageName(mContext) + ".cert.pem";
        Log.d(TAG, "ASSET_FILE_NAME_CERT : " + ASSET_FILE_NAME_CERT);
        // The asset name is the package name plus ".cert.pem", for example
        // com.example.app.cert.pem. A missing asset makes loadPemFromAssetFile return "".
        String certificate = ExtStorageUtils.loadPemFromAssetFile(cxt, ASSET_FILE_NAME_CERT);
        // On success, initMSACert has already run initSDK, so only the failure case needs the
        // server fallback.
        boolean msaCertSuccess = initMSACert(certificate);
        if (!msaCertSuccess) {
            //本地assets中的证书不可用时，从服务器获取证书
            MNWSDK.getInstance().getMSACertificate(new GetMSACerListener() {
                @Override
                public void onResult(String certString) {
                    // An empty server reply skips initMSACert and reports "" right away.
                    if (!TextUtils.isEmpty(certString)) {
                        boolean msaCertSuccess = initMSACert(certString);
                        // A passing server certificate starts initSDK inside initMSACert, so only
                        // failure is handled here.
                        if (!msaCertSuccess) {
                            Log.e(TAG, "服务器返回的MSA证书验证失败");
                            _listener.OnIdsAvalid("");
                        }
                    } else {
                        Log.e(TAG, "获取证书返回空");
                        _listener.OnIdsAvalid("");
                    }
                }
            });
        }
    }

    /**
     * 初始化SDK
     */
    private void initSDK() {
        // Stays 0 if InitSdk throws an Error. After "" has been reported, 0 then falls through to
        // the unknown-code branch.
        int errCode = 0;
        try {
            errCode = MdidSdkHelper.InitSdk(mContext, isSDKLogOn, this);
        } catch (Error error) {
            _listener.OnIdsAvalid("");
            error.printStackTrace();
        }

        try {
            IdSupplierImpl idSupplier = new IdSupplierImpl();
            // Codes logged as errors call onSupport with a fresh IdSupplierImpl, so the listener
            // still receives a JSON result. The two codes logged at info level do nothing here and
            // rely on the library calling this listener itself.
            if (errCode == 1008611) {
                Log.e(TAG, "manufacturer not supported");
                onSupport(idSupplier);
            } else if (errCode == 1008612) {
                Log.e(TAG, "device not supported");
                onSupport(idSupplier);
            } else if (errCode == 1008613) {
                Log.e(TAG, "failed to load config file");
                onSupport(idSupplier);
            } else if (errCode == 1008614) {
                Log.i(TAG, "result delay (async)");
            } else if (errCode == 1008615) {
                Log.e(TAG, "sdk call error");
                onSupport(idSupplier);
            } else if (errCode == 1008610) {
                Log.i(TAG, "result ok (sync)");
            } else if (errCode == 1008616) {
                Log.e(TAG, "cert not init or check not pass");
                onSupport(idSupplier);
            } else {
                Log.e(TAG, "getDeviceIds: unknown code: " + errCode);
            }
        } catch (Exception | AbstractMethodError error) {
            _listener.OnIdsAvalid("");
            error.printStackTrace();
        }
    }

    /**
     * 获取完成回调
     *
     * @param idSupplier 设备标识提供者
     */
    @Override
    public void onSupport(IdSupplier idSupplier) {
        // A null supplier reports "" instead of JSON.
        if (idSupplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            _listener.OnIdsAvalid("");
            return;
        }
        //是否支持OAID
        boolean sp = idSupplier.isSupported();
        //表示厂商的OAID获取能力是否受到限制，在应用被限制后，OAID获取服务不可用
        boolean limitEnable = idSupplier.isLimited();
        //获取oaid
        String oaid = idSupplier.getOAID();

        JSONObject idsJson = new JSONObject();
        try {
            // A supported, unlimited device gives {"support":true,"limit":false,"OAID":"..."},
            // which is the shape OaidManager.parseOaidResult reads.
            idsJson.put("support", sp);
            idsJson.put("limit", limitEnable);
            idsJson.put("OAID", oaid);
        } catch (JSONException e) {
            _listener.OnIdsAvalid("");
            e.printStackTrace();
        }
        String result = idsJson.toString();
        Log.d(TAG, "MiitHelper_idstext:" + result);
        _listener.OnIdsAvalid(result);
    }

    /**
     * 初始化证书
     *
     * @param certificate MSA证书
     * @return 证书是否加载成功
     */
    private boolean initMSACert(String certificate) {
        // An Error from InitCert reports "" and leaves this false, which makes getDeviceIds try
        // the server certificate.
        boolean isCertInit = false;
        try {
            isCertInit = MdidSdkHelper.InitCert(mContext, certificate);
        } catch (Error error) {
            _listener.OnIdsAvalid("");
            error.printStackTrace();
        }
        Log.d(TAG, "isCertInit : " + isCertInit);
        if (isCertInit) {
            //证书初始化成功进入获取OAID处理方法中
            initSDK();
        }
        return isCertInit;
    }

    /**
     * updater
     */
    public interface AppIdsUpdater {
        /**
         * set ids
         *
         * @param ids oaid info
         */
        void OnIdsAvalid(String ids);
    }
}
