// Part of the game's server stand-in (GameServer): sign-in with a WeChat code, a QQ access token or
// TapTap's params. The ticket must be signed with the app key of the tenement that sends it.
package com.zentelio.server;

import static com.zentelio.server.GameServer.reply;
import static com.zentelio.server.GameServer.text;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.zentelio.minicore.util.EncryptUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThirdLoginRoutes {
    public static final int SIGN_INVALID = 1010;

    /** The app key of each tenement (tenementId header), as the app's settings name it (MNWRH_APPKEY). */
    public final Map<String, String> appKeys = new ConcurrentHashMap<>();
    /** Accounts by channel and third-party identity (the code or token, or TapTap's openId). */
    private final Map<String, AccountRoutes.Account> accounts = new ConcurrentHashMap<>();
    private final GameServer server;

    ThirdLoginRoutes(GameServer server) {
        this.server = server;
        server.route("authV2/thirdLogin", this::thirdLogin);
    }

    /** Authorization = md5("ticket=" + ticket + "&timestamp=" + timestamp header + "&" + app key). */
    private Map<String, Object> thirdLogin(Map<String, Object> body, Headers headers) {
        String ticket = text(body, "ticket");
        String key = appKeys.get(String.valueOf(headers.getFirst("tenementId")));
        if (ticket == null || key == null
                || !EncryptUtil.md5("ticket=" + ticket + "&timestamp=" + headers.getFirst("timestamp") + "&" + key).equals(headers.getFirst("Authorization"))) {
            return reply(SIGN_INVALID, "签名错误", null);
        }
        JsonObject fields = JsonParser.parseString(ticket).getAsJsonObject();
        String identity = fields.has("authCode") ? fields.get("authCode").getAsString()
                : fields.has("tapParams") ? JsonParser.parseString(fields.get("tapParams").getAsString()).getAsJsonObject().get("openId").getAsString()
                : null;
        if (identity == null || !fields.has("categoryThirdChannelId")) {
            return reply(AccountRoutes.PARAM_MISSING, "缺少授权信息", null);
        }
        String name = fields.get("categoryThirdChannelId").getAsString() + ":" + identity;
        return server.accounts.tokenAnswer(accounts.computeIfAbsent(name, server.accounts::newAccount));
    }
}
