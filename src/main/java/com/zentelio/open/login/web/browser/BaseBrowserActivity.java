/*
 * Shows a web page in its own activity and answers the request that opened it once the page goes
 * away. launchWebBrowser packs the URL, the orientation and the CallInfo (as JSON text) into the
 * Intent. onCreate unpacks them, fixes the orientation and loads the page. onDestroy releases the
 * WebView and sends the reply.
 */
package com.zentelio.open.login.web.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zentelio.open.login.R;
import com.zentelio.open.login.core.MNWSDKService;
import com.zentelio.open.login.module.CallInfo;
import com.zentelio.open.login.util.WrapJson;

/**
 * 游戏内网页；页面关闭时以 code 0 应答打开它的请求
 */
public class BaseBrowserActivity extends Activity {

    private WebView webView;
    private CallInfo callInfo;

    /**
     * @param orientation Configuration.ORIENTATION_PORTRAIT (1) 竖屏，ORIENTATION_LANDSCAPE (2) 横屏，其它跟随系统
     */
    public static void launchWebBrowser(Activity activity, String url, int orientation, CallInfo callInfo) {
        activity.startActivity(new Intent(activity, BaseBrowserActivity.class)
                .putExtra("url", url)
                .putExtra("orientation", orientation)
                .putExtra("callInfo", WrapJson.toJSONString(callInfo)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to ORIENTATION_UNDEFINED, which the chain below turns into
        // SCREEN_ORIENTATION_UNSPECIFIED.
        int orientation = getIntent().getIntExtra("orientation", Configuration.ORIENTATION_UNDEFINED);
        setRequestedOrientation(orientation == Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.activity_base_browser);
        // CallInfo is passed as JSON because the Intent carries it as a plain string extra.
        callInfo = WrapJson.jsonToObject(getIntent().getStringExtra("callInfo"), CallInfo.class);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.ivClose).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        // The reply is sent here, so the close button and the back key both lead to it, each time
        // with code 0 and empty strings.
        MNWSDKService.getInstance().doWrapResponse(callInfo, 0, "", "");
        super.onDestroy();
    }
}
