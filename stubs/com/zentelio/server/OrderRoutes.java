// Part of the game's server stand-in (GameServer): pay orders. createOrder checks the sign and answers what each pay
// platform parses; queryPayResult answers an order's state, which stays unpaid (10) until setState changes it.
package com.zentelio.server;

import static com.zentelio.minicore.util.EncryptUtil.md5;
import static com.zentelio.server.GameServer.reply;
import static com.zentelio.server.GameServer.text;

import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class OrderRoutes {
    public static final int SIGN_WRONG = 1010, ORDER_NOT_FOUND = 1011;
    /** Sent by the client but not signed. */
    private static final Set<String> UNSIGNED = Set.of("sign", "thirdChannelId", "componentId");

    /** The merchant that WeChat and Alipay pay to, and the WeChat app id its app-pay orders are made for. */
    public volatile String mchId = "1900000109", wxAppId = "YOUR_WX_APP_ID";
    /** The merchant's key for the signs of the pay content (new on each start). */
    private final String merchantKey = uuid();
    private final GameServer server;
    private final AtomicLong sequence = new AtomicLong();
    private final Map<String, Integer> states = new ConcurrentHashMap<>();

    OrderRoutes(GameServer server) {
        this.server = server;
        server.route("order/createOrder", (body, headers) -> signed(body) ? create(body) : reply(SIGN_WRONG, "签名错误", null));
        // A form (the H5 page's query) carries a sign; the JSON query does not.
        server.route("order/queryPayResult", (body, headers) -> {
            if (isForm(headers) && !signed(body)) {
                return reply(SIGN_WRONG, "签名错误", null);
            }
            Integer state = states.get(String.valueOf(text(body, "mergeOrderId")));
            return state == null ? reply(ORDER_NOT_FOUND, "订单不存在", null) : reply(0, "ok", Map.of("orderState", state));
        });
    }

    /** Marks an order paid (20) or closed (30), as the pay platform's notice would. */
    public void setState(String mergeOrderId, int state) {
        states.replace(mergeOrderId, state);
    }

    private Map<String, Object> create(Map<String, Object> body) {
        if (server.accounts.find(text(body, "accountNum")) == null) {
            return reply(AccountRoutes.ACCOUNT_NOT_FOUND, "账号不存在", null);
        }
        String mergeOrderId = String.format("%d%06d", System.currentTimeMillis(), sequence.incrementAndGet());
        long amount = Long.parseLong(text(body, "amount"));
        String prepayId = "wx" + uuid();
        TreeMap<String, Object> content = new TreeMap<>();
        switch (String.valueOf(text(body, "payMethod"))) {
            case "wx_app_ch":
                content.put("appid", wxAppId);
                content.put("partnerid", mchId);
                content.put("prepayid", prepayId);
                content.put("package", "Sign=WXPay");
                content.put("noncestr", uuid());
                content.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                content.put("sign", md5(join(content) + "&key=" + merchantKey).toUpperCase());
                break;
            case "ali_app_ch":
                Map<String, Object> biz = Map.of("out_trade_no", mergeOrderId, "subject", String.valueOf(text(body, "productName")),
                        "total_amount", String.format("%d.%02d", amount / 100, amount % 100), "product_code", "QUICK_MSECURITY_PAY");
                TreeMap<String, Object> order = new TreeMap<>(Map.of("app_id", mchId, "method", "alipay.trade.app.pay",
                        "charset", "utf-8", "sign_type", "MD5", "version", "1.0", "biz_content", new Gson().toJson(biz)));
                content.put("orderInfo", join(order) + "&sign=" + md5(join(order) + merchantKey));
                break;
            case "wx_h5_ch":
                // WeChat's cashier page for the order, which sends the browser on to weixin://wap/pay?...
                content.put("h5_url", server.hostUrl() + "/h5pay?prepay_id=" + prepayId);
                content.put("mchId", mchId);
                break;
            case "wx_native_ch":
                content.put("orderInfo", "weixin://wxpay/bizpayurl?pr=" + prepayId.substring(2, 12));
                break;
            default:
                return reply(AccountRoutes.PARAM_MISSING, "不支持的支付方式", null);
        }
        states.put(mergeOrderId, 10);
        return reply(0, "ok", Map.of("mergeOrderId", mergeOrderId, "cpOrderId", body.getOrDefault("cpOrderId", ""),
                "content", new Gson().toJson(content)));
    }

    /** The sign sent must be the lower-case MD5 of the other signed fields as key=value&... in key order. */
    private static boolean signed(Map<String, Object> body) {
        TreeMap<String, Object> fields = new TreeMap<>(body);
        fields.keySet().removeAll(UNSIGNED);
        return md5(join(fields)).equals(body.get("sign"));
    }

    private static boolean isForm(Headers headers) {
        return String.valueOf(headers.getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded");
    }

    /** key=value pairs in key order, values URL-encoded, joined by '&'. */
    private static String join(TreeMap<String, Object> fields) {
        StringBuilder out = new StringBuilder();
        fields.forEach((key, value) -> out.append(out.length() > 0 ? "&" : "").append(key).append('=')
                .append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8)));
        return out.toString();
    }

    private static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
