/*
 * Creates a payment order on the server and returns its details. getOrder needs a logged-in user
 * token. It picks a channel id and pay method from the pay platform, fills a key-sorted parameter
 * map, signs it with MD5, posts it through LorveRaHttpUtils and parses the JSON reply into a
 * LorveRaOrderBean. A missing token, any exception, a non-zero tars_ret or a malformed reply each
 * give null.
 */
package com.lorvera.rhsdk.utils;

import android.text.TextUtils;

import com.lorvera.rhsdk.MNWLogger;
import com.lorvera.rhsdk.MNWPayParams;
import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.bean.LorveRaOrderBean;
import com.lorvera.rhsdk.plugin.MNWPay;
import com.lorvera.rhsdk.recreate.util.AppErrorUtil;
import com.lorvera.rhsdk.verify.UToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TreeMap;

import org.json.JSONObject;

public class LorveRaOrderUtils {

	/**
	 * This is read once when the class loads, so the URL keeps whatever host MNWSDK reported at
	 * that moment.
	 */
	private static final String ORDER_URL = MNWSDK.getInstance().getHostURL() + "/json/order/createOrder";
	public static final String ORDER_PRIKEY = "YOUR_ORDER_PRIVATE_KEY";

	public static LorveRaOrderBean getOrder(MNWPayParams payParams) {
		try {
			UToken user = MNWSDK.getInstance().getUToken();
			if(user == null ) {
				MNWLogger.getInstance().e("The user now not logined. the token is null");
				return null;
			}
			String thirdChannelId = "";
            String payMethod = "";
			// pay platforms: 1 = wechat, 2 = alipay, 3 = wechat h5, 4 = google, 11 = wechat native
			if(!MNWSDK.getInstance().isUserSupport("ownpay")){
				thirdChannelId = String.valueOf(MNWSDK.getInstance().getCurrChannel());
			} else {
				if(payParams.getPayPlatform() == 2){
					thirdChannelId = String.valueOf(MNWSDK.getInstance().getCurrChannel("ALI_PAY"));
				} else if(payParams.getPayPlatform() == 1){
					thirdChannelId = String.valueOf(MNWSDK.getInstance().getCurrChannel("WEIXIN_PAY"));
				} else if(payParams.getPayPlatform() == 3){
					thirdChannelId = String.valueOf(MNWSDK.getInstance().getCurrChannel("WEIXIN_PAY"));
					payMethod = "wx_h5_ch";
				} else if (payParams.getPayPlatform() == 4) {
                    thirdChannelId = String.valueOf(MNWSDK.getInstance().getCurrChannel("GOOGLE"));
                    payMethod = "google_ch";
                } else if (payParams.getPayPlatform() == 11) {
					// Platform 11 uses a fixed channel id instead of looking one up.
					thirdChannelId = "66";
					payMethod = "wx_native_ch";
				}
			}
			// Only platforms 3, 4 and 11 set payMethod above. In every other case, including the
			// non-ownpay case, it is derived from the channel id.
			if (TextUtils.isEmpty(payMethod)) {
				payMethod = MNWUtils.getPayMethod(thirdChannelId);
			}
			// A TreeMap iterates its keys in sorted order, so the string that is signed has a
			// fixed parameter order.
			TreeMap<String, String> map = new TreeMap<String, String>();
			String timestamp = System.currentTimeMillis() +"";
			String currency = payParams.getCurrency();
			if (TextUtils.isEmpty(currency)){
				currency = "CNY";
			}
			map.put("accountNum", user.getUserId());
			map.put("cpOrderId", payParams.getOrderID());
			map.put("payMethod", payMethod);
			// The price is scaled by 100, so a price of 6 is sent as 600.
			map.put("amount", String.valueOf(payParams.getPrice() * 100));
			map.put("currency", currency);
			map.put("productCode", payParams.getProductId());
			map.put("productName", payParams.getProductName());
			map.put("productCount", "1");
			// The empty payExp value is still included in the string that is signed.
			map.put("payExp", "");
			map.put("attach", payParams.getExtension());
			map.put("orderDesc", payParams.getProductDesc());
			map.put("extension", MNWPay.getInstance().getPrepareOrder(payParams));
			map.put("timestamp", timestamp);
			map.put("cpUserId", payParams.getRoleId());
			// The signature is the lowercase MD5 of the formatted map as it stands here. A field
			// put into the map after this line is still posted but is not signed, so any field
			// that must be signed has to be added above.
			String signKey = EncryptUtils.md5(MNWUtils.payParamsSortFormat(map,"UTF-8")).toLowerCase();

			// not part of the signed parameters
			map.put("thirdChannelId", thirdChannelId);
			map.put("componentId", "16");

			String postResult = LorveRaHttpUtils.OwnChannelHttpPost(ORDER_URL, map, signKey);
			return parseOrderResult(postResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a query-style string, appends the app key with no separator and URL-encodes it. It
	 * then RSA-signs the encoded string with ORDER_PRIKEY and URL-encodes the signature again.
	 */
	private static String generateSign(UToken user, MNWPayParams payParams) throws UnsupportedEncodingException{
		StringBuilder builder = new StringBuilder();
		builder.append("miniId=" + user.getUserId());
		builder.append("&" + "productName=" + payParams.getProductName());
		builder.append("&" + "productDesc=" + payParams.getProductDesc());
		// The price text goes through getPriceDf, so text that is not an integer, such as "6.0",
		// becomes 0 and money is 0.
		builder.append("&" + "money=" + getPriceDf(payParams.getPrice()+"")*100);
		builder.append("&" + "roleID=" + payParams.getRoleId());
		builder.append("&" + "roleName=" + payParams.getRoleName());
		builder.append("&" + "serverID=" + payParams.getServerId());
		builder.append("&" + "serverName=" + payParams.getServerName());
		builder.append("&" + "extension=" + payParams.getExtension());
		builder.append(MNWSDK.getInstance().getAppKey());

		String sign =  URLEncoder.encode(builder.toString(), "UTF-8");

		sign = URLEncoder.encode(RSAUtils.sign(sign, ORDER_PRIKEY, "UTF-8"),"UTF-8");
		MNWLogger.getInstance().i("The getOrderID sign is "+ sign);
		return sign;
	}

	/**
	 * Any text that does not parse as an int, null included, returns 0 instead of throwing.
	 */
	private static int getPriceDf(String priceStr){
		int price = 0;
		try{
			price = Integer.parseInt(priceStr);
		}catch(NumberFormatException e){
		}
		return price;
	}

	private static LorveRaOrderBean parseOrderResult(String order){
		try {
			JSONObject jObject = new JSONObject(order);
			JSONObject data = null;
			// getInt throws when tars_ret is missing; the catch below then turns that into null.
			int tars_ret = jObject.getInt("tars_ret");
			if (tars_ret != 0) {
				MNWLogger.getInstance().t("--》get order failed. the state is :" + tars_ret);
				String error_msg = AppErrorUtil.getErrorMessage(tars_ret);
				// A non-zero code is shown to the user as a message looked up from that code.
				ResourceHelper.showTipStr(MNWSDK.getInstance().getContext(), error_msg);
				return null;
			}
			// data must hold all three string keys; if one is missing a JSONException is thrown
			// and null is returned.
			data = jObject.getJSONObject("data");
			return new LorveRaOrderBean(data.getString("mergeOrderId"),
					data.getString("cpOrderId"),
					data.getString("content"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
