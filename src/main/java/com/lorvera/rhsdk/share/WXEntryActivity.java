/*
 * Receives WeChat SDK callbacks after a share and turns them into SDK results. The IWXAPI created
 * in onCreate gets the starting intent and any later one through handleIntent, which calls back
 * into onReq or onResp. onReq only logs. onResp maps the error code to a result code and message
 * for MNWSDK, then closes the activity.
 */
package com.lorvera.rhsdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorvera.rhsdk.MNWLogger;
import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.ShareConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initData();
	}
	
	private void initData(){
		// api is set here in onCreate, and onNewIntent relies on it being already set when it
		// calls handleIntent.
		this.api = WXAPIFactory.createWXAPI(this,ShareConfig.getWechatAppid(),false);
		this.api.handleIntent(this.getIntent(), this);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is stored so that a later getIntent returns it instead of the intent that
		// created the activity.
		this.setIntent(intent);
		this.api.handleIntent(intent, this);
	}

	public void onReq(BaseReq baseReq) {
		MNWLogger.getInstance().d("WXEntryActivity onReq --> transaction:" + baseReq.transaction + ",openId:" + baseReq.openId);		
	}

	// result codes: 23 = share succeeded, 24 = share failed
	public void onResp(BaseResp baseResp) {
		MNWLogger.getInstance().e("WXEntryActivity onResp --> errCode:" + baseResp.errCode + ",errStr:" + baseResp.errStr);
		// Denial and cancellation both report failure but with different messages. Any other code
		// except ERR_OK falls to default, which adds the raw code and text to the message.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			MNWSDK.getInstance().onResult(24, "分享被拒绝");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			MNWSDK.getInstance().onResult(24, "取消分享");
			break;
		case BaseResp.ErrCode.ERR_OK:
			MNWSDK.getInstance().onResult(23, "分享成功");
			break;
		default:
			MNWSDK.getInstance().onResult(24, "分享失败，errorCode:"+baseResp.errCode+",errorMsg:"+baseResp.errStr);
			break;
		}
        // Every response path reaches this, so the activity closes whatever the outcome; onReq
        // does not close it.
        finish();
	}
}
