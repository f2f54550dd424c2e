/*
 * Receives WeChat callback intents and turns app-payment responses into MNWSDK results. Each
 * incoming intent, whether it arrives at creation or on reuse, goes to the IWXAPI created by
 * MiniWxController.init, which calls back into onResp. onResp reports payment outcomes and then
 * closes the activity for any response type.
 */
package com.lorvera.rhsdk.pay.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lorvera.rhsdk.MNWSDK;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayActivity extends Activity implements IWXAPIEventHandler{
	public static final String TAG = MiniWxController.TAG;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the intent that was just handled.
		setIntent(intent);
		handleIntent(intent, this);
	}

	private void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
		IWXAPI wxApi = MiniWxController.getInstance().getWxAPI();
		// Before MiniWxController.init runs there is no API object, so the intent goes unhandled
		// and no result is reported.
		if (wxApi != null) {
			wxApi.handleIntent(intent, eventHandler);
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Log.d(TAG, "onPayFinish,errCode=" + resp.errCode);
			// Error codes other than these three send no result, but the activity still finishes.
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					MNWSDK.getInstance().onResult(10, "支付成功");
					break;
				case BaseResp.ErrCode.ERR_COMM:
					MNWSDK.getInstance().onResult(11, "支付失败");
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					MNWSDK.getInstance().onResult(11, "取消支付");
					break;
			}
		}
		finish();
	}
}
