/*
 * Starts an Alipay payment and reports its outcome to MNWSDK. alipay runs PayTask.payV2 on a new
 * thread and passes the result map to parsePayResult, which reports code 10 or 11. parseData takes
 * the order string out of a server response, and that string can be passed to alipay as orderStr.
 */
package com.lorvera.rhsdk.pay.alipay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.lorvera.rhsdk.MNWSDK;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniAlibabaHelper {


    public static final String TAG = MiniAlibabaHelper.class.getSimpleName();

    public static void alipay(final Activity activity, final String orderStr) {
        // payV2 blocks until the user leaves the payment flow, so it runs on its own thread, and
        // parsePayResult also runs on that thread rather than on the caller's.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(activity);
            Map<String, String> result = alipay.payV2(orderStr, true);
            Log.i(TAG, "alipay:" + result);
            parsePayResult(result);
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付结果
     */
    private static void parsePayResult(Map<String, String> rawResult) {
        PayResult payResult = new PayResult(rawResult);
        /**
         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
         */
        String resultStatus = payResult.getResultStatus();
        Log.d(TAG, "parsePayResult|resultStatus:" + resultStatus);
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            MNWSDK.getInstance().onResult(10, "支付成功");
        } else {
            // Any status other than exactly "9000", including null, is reported as failure.
            MNWSDK.getInstance().onResult(11, "支付失败");
        }
    }

    public static String parseData(String response) {
        String rawData = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject dataObj = new JSONObject(response);
                rawData = dataObj.optString("orderInfo");
            } catch (JSONException e) {
                Log.w(TAG, "server rh order response content return unexpected value：" + e);
            }
        } else {
            Log.w(TAG, "server rh order response content return empty value：");
        }
        // Null when the response is empty or is not a JSON object; an object without orderInfo
        // gives an empty string.
        return rawData;
    }

}
