/*
 * Runs WeChat H5 payment in a WebView. It loads the URL passed in the intent and opens WeChat
 * through an ACTION_VIEW intent when the page navigates to the pay scheme. No payment callback
 * comes back, so the activity records the launch and, on the next onResume, asks the server for
 * the order state on a network thread. Missing WeChat, a failed query and every order state all
 * end in onResp, which reports to MNWSDK and finishes the activity.
 */
package com.lorvera.rhsdk.pay.wx.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentelio.minicore.thread.ThreadService;
import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.pay.R;
import com.lorvera.rhsdk.utils.EncryptUtils;
import com.lorvera.rhsdk.utils.MNWUtils;
import com.lorvera.rhsdk.utils.LorveRaHttpUtils;

import java.util.TreeMap;

import org.json.JSONObject;

public class WXH5PayActivity extends Activity {


    public static final String KEY_H5_URL = "KEY_H5_URL";
    public static final String KEY_MCHID = "KEY_MCHID";
    public static final String KEY_MERGEORDERID = "KEY_MERGEORDERID";

    private static final String TAG = WXH5PayActivity.class.getSimpleName();
    private static final String WX_LAUNCH_SCHEME = "weixin://wap/pay?";

    /**
     * Set only when WeChat is actually launched, so onResume queries the server once per launch
     * and not on ordinary resumes.
     */
    private boolean isLaunchWx = false;
    private String mchId;
    private String mergeOrderId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_h5_webview);
        WebView webView = findViewById(R.id.wv_pay_h5);
        initWebView(webView);
        loadUrl(webView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        webView.setWebViewClient(initWebViewClient());
    }

    /**
     * 加载链接
     */
    private void loadUrl(WebView webView) {
        Intent intent = getIntent();
        if (intent != null) {
            String wx_h5_url = intent.getStringExtra(KEY_H5_URL);
            // Kept in fields because the query runs later, from onResume, after the activity was
            // paused for WeChat.
            mchId = intent.getStringExtra(KEY_MCHID);
            mergeOrderId = intent.getStringExtra(KEY_MERGEORDERID);
            webView.loadUrl(wx_h5_url);
        }
    }

    /**
     * 初始化WebViewClient
     */
    private WebViewClient initWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean ret = false;
                Log.d(TAG, "wxPayH5: " + url);
                if (url.startsWith(WX_LAUNCH_SCHEME)) {
                    // 根据url启动微信客户端
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));

                    if (getPackageManager().resolveActivity(intent, 0) != null) {
                        isLaunchWx = true;
                        startActivity(intent);
                        // Returning true stops the WebView from loading the weixin URL itself; any
                        // other URL returns false and loads normally.
                        ret = true;
                    } else {
                        // When nothing can handle the scheme, the failure is reported and the page
                        // closes.
                        onResp(11,"目前您的微信版本过低或未安装微信，需要安装微信才能使用");
                    }
                }
                return ret;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling rejects the page load on any certificate error instead of going on.
                handler.cancel();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 防止重复回调
        if (!isLaunchWx) {
            return;
        }
        // The flag is cleared before the query is queued, so a second resume while the query is
        // still running starts no new one.
        isLaunchWx = false;
        // 由于微信H5支付无回调,所以只能查询服务端
        ThreadService.get().netThreads().execute(() -> queryWxH5PayOrder(mchId, mergeOrderId));
    }

    /**
     * 查询微信H5支付订单
     */
    private void queryWxH5PayOrder(String mchId, String mergeOrderId) {
        String url = MNWSDK.getInstance().getHostURL() + "/json/order/queryPayResult";
        try {
            //参数
            TreeMap<String,String> params = new TreeMap<String,String>();
            // TreeMap iterates keys in sorted order (mchId before mergeOrderId), which gives a
            // stable order for the string that gets signed.
            params.put("mchId", mchId);
            params.put("mergeOrderId", mergeOrderId);
            //签名
            String paramsStr = MNWUtils.payParamsSortFormat(params, "UTF-8");
            // The signature is the lower-cased MD5 of that formatted string and is sent along with
            // the params.
            String sign = EncryptUtils.md5(paramsStr).toLowerCase();

            // Called from a netThreads worker. An exception reports failure 11, which also closes
            // the page.
            int orderState = parseOrderResult(LorveRaHttpUtils.OwnChannelHttpPost(url, params, sign));
            handlePayState(orderState);
        } catch (Exception e) {
            e.printStackTrace();
            onResp(11, "查询订单失败");
        }
    }

    private int parseOrderResult(String result) {
        // -1 stands for a failed query, which covers a non-zero tars_ret, non-JSON text, or a
        // missing tars_ret or data; handlePayState then turns it into the unknown-state failure.
        int ret = -1;
        final String RET = "tars_ret";
        final String DATA = "data";
        final String ORDERSTATE = "orderState";
        try {
            JSONObject jo = new JSONObject(result);
            if (jo.getInt(RET) == 0) {//查询成功
                JSONObject childJo = jo.getJSONObject(DATA);
                // An absent orderState reads as 0, which also falls to the default case.
                ret = childJo.optInt(ORDERSTATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private void handlePayState(int payState) {
        // For {"tars_ret":0,"data":{"orderState":20}} this receives 20 and reports code 10; every
        // other value, pending 10 included, reports code 11.
        switch (payState) {
            case 10: // 待支付
                onResp(11, "待支付");
                break;
            case 20: //支付成功
                onResp(10, "支付成功");
                break;
            case 30: //支付失败
                onResp(11, "支付失败");
                break;
            case 40: //支付关闭
                onResp(11, "支付关闭");
                break;
            default:
                onResp(11, "未知状态");

        }


    }

    private void onResp(int resultCode, String msg) {
        // Each call both reports and closes the page, so the user leaves the payment page after
        // any result.
        MNWSDK.getInstance().onResult(resultCode, msg);
        finish();
    }
}
