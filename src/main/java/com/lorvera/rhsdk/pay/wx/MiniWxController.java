/*
 * Wraps the WeChat open SDK in one process-wide instance. init creates the IWXAPI that the send
 * methods use. The parse methods turn server order responses into app-pay parameters, an order
 * string, or an H5 URL with a merchant id. The send methods start app payment, H5 payment in
 * WXH5PayActivity, or an OAuth login. A missing WeChat app is reported through MNWSDK.onResult,
 * and the app-pay outcome comes back through WXPayActivity, so init must run before sendPay,
 * isWXAppInstalled or sendOauthRequest.
 */
package com.lorvera.rhsdk.pay.wx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.bean.UConfigs;
import com.lorvera.rhsdk.pay.wx.h5.WXH5PayActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniWxController {
	public static final String TAG = MiniWxController.class.getSimpleName();

	/**
	 * Null until init runs; sendPay and isWXAppInstalled return early while it is null.
	 */
	private IWXAPI mWxAPI;

	private MiniWxController(){

	}

	public static MiniWxController getInstance(){
		return Holder.INSTANCE;
	}

	/**
	 * The holder class delays creating the instance until getInstance first runs, and JVM class
	 * initialization makes that creation happen only once.
	 */
	private static class Holder{
		private final static MiniWxController INSTANCE = new MiniWxController();
	}

	public IWXAPI getWxAPI() {
		return mWxAPI;
	}

	public void init(Context context, String wxAppId) {
		// Calling init again replaces the API object, so later calls use the new app id.
		mWxAPI = WXAPIFactory.createWXAPI(context, wxAppId, true);
	}

    /**
     * Returns null for empty or malformed input; fields absent from the JSON become empty strings,
     * and packageValue is not read from the JSON at all.
     */
    public PayReqParams parseData(String rawData) {
		PayReqParams bean = null;
		try {
			if (!TextUtils.isEmpty(rawData)) {
				JSONObject dataObj =  new JSONObject(rawData);
				bean = new PayReqParams();
				bean.setAppId(dataObj.optString("appid"));
				bean.setPartnerId(dataObj.optString("partnerid"));
				bean.setPrepayId(dataObj.optString("prepayid"));
				bean.setNonceStr(dataObj.optString("noncestr"));
				bean.setTimeStamp(dataObj.optString("timestamp"));
				bean.setSign(dataObj.optString("sign"));
			} else {
				Log.w(TAG, "server rh order response content return empty value");
			}
		} catch (JSONException e) {
			Log.w(TAG, "server rh order response content return unexpected value：" + e);
		}

		return bean;
	}

	public String getCodeUrl(String rawData) {
		String data = null;
		try {
			if (!TextUtils.isEmpty(rawData)) {
				JSONObject dataObj =  new JSONObject(rawData);
				// Reads the same orderInfo key as the Alipay helper's parseData, and it also
				// returns null on empty or malformed input.
				data = dataObj.optString("orderInfo");
			} else {
				Log.w(TAG, "server rh order response content return empty value:" + rawData);
			}
		} catch (JSONException e) {
			Log.w(TAG, "server rh order response content " + rawData + " return unexpected value：" + e);
		}
		return data;
	}

	public void sendPay(PayReqParams payBean) {
		if (mWxAPI == null) {
			Log.w(TAG, "you must call init before invoke sendPay");
			return;
		}
		boolean isInstalled = mWxAPI.isWXAppInstalled();
		if (!isInstalled) {
			MNWSDK.getInstance().onResult(11, "invoke sendPay by wx for failed，as detected that wechat app has not been installed!");
			return;
		}
		PayReq req = new PayReq();
		req.appId = payBean.getAppId();
		req.partnerId = payBean.getPartnerId();
		req.prepayId = payBean.getPrepayId();
		req.packageValue = payBean.getPackageValue();
		req.nonceStr = payBean.getNonceStr();
		req.timeStamp = payBean.getTimeStamp();
		req.sign = payBean.getSign();
		// sendReq only hands the request to WeChat; the payment outcome arrives later in
		// WXPayActivity.onResp.
		mWxAPI.sendReq(req);
	}

	public boolean isWXAppInstalled() {
		if (mWxAPI == null) {
			Log.w(TAG, "you must call init before invoke sendPay");
			return false;
		}
		return mWxAPI.isWXAppInstalled();
	}

	public Pair<String, String> parseH5PayData(String rawData) {
		String h5Url = "";
		String mchId = "";
		try {
			if (TextUtils.isEmpty(rawData)) {
				Log.w(TAG, "server rh h5Pay order response content return empty value");
				// Unlike the other parsers this never returns null: empty or malformed input
				// yields a pair of empty strings, so an input of "" gives ("", "").
				return Pair.create(h5Url, mchId);
			}
			JSONObject dataObj = new JSONObject(rawData);
			h5Url = dataObj.optString("h5_url");
			mchId = dataObj.optString("mchId");
		} catch (JSONException e) {
			Log.w(TAG, "server rh h5Pay order response content return unexpected value：" + e);
		}
		return Pair.create(h5Url, mchId);
	}

	public void sendH5Pay(Activity activity, String h5_url, String mchid, String mergeorderid) {
		// WXH5PayActivity.loadUrl reads these three extras back, and it keeps the merchant id and
		// merged order id for the later order query.
		Intent starter = new Intent(activity, WXH5PayActivity.class);
		starter.putExtra(WXH5PayActivity.KEY_H5_URL, h5_url);
		starter.putExtra(WXH5PayActivity.KEY_MCHID, mchid);
		starter.putExtra(WXH5PayActivity.KEY_MERGEORDERID, mergeorderid);
		activity.startActivity(starter);
	}

	public void sendOauthRequest() {
		boolean isInstalled = mWxAPI.isWXAppInstalled();
		if (!isInstalled) {
			// This error goes out as a JSON string under result code 5, not as the plain message
			// that payment errors use.
			UConfigs.state = 4;
			JSONObject resultObj = new JSONObject();
			try {
				resultObj.put("errorCode",  53);
				resultObj.put("errorInfo", "invoke oauthRequest by wx for failed，as detected that wechat app has not been installed!");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MNWSDK.getInstance().onResult(5, resultObj.toString());
			return;
		}

		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// scope and state are constants, so every login request carries the same values.
		req.state = "mini_sdk_wechat_oauth";
		mWxAPI.sendReq(req);
	}
}
