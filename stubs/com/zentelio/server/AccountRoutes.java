// Part of the game's server stand-in (GameServer): own accounts with passwords, the verification codes it
// sent, bound phones, tokens, real-name records, play time, anti-addiction answers, third-party bind lists.
package com.zentelio.server;

import static com.zentelio.server.GameServer.reply;
import static com.zentelio.server.GameServer.text;

import com.sun.net.httpserver.Headers;
import com.zentelio.open.login.util.VerifyUtil;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tokens are added only by tokenAnswer, which covers phone, one-tap, register and password logins
 * and third-party sign-in. They are removed only by logout, so a token never expires. Routes
 * wrapped in withToken look up the account through unifiedToken first, and every answer is built
 * with GameServer.reply, carrying 0 or one of the codes below.
 */
public class AccountRoutes {
    public static final int PARAM_MISSING = 1001, ACCOUNT_EXISTS = 1002, ACCOUNT_NOT_FOUND = 1003, PASSWORD_WRONG = 1004,
            VERIFY_CODE_WRONG = 1005, TOKEN_INVALID = 1006, PHONE_BOUND = 1007, PHONE_NOT_BOUND = 1008, ID_CARD_INVALID = 1009,
            ONE_KEY_TOKEN_INVALID = 1010;

    public static class Account {
        public final String userId;
        public final String accountNum;
        public String password;
        public String phone;
        String pendingPhone;
        /** 0 not verified, 2 adult, 3 minor. */
        public int realNameAuthStatus;
        public int age;
        /** Bound third-party accounts, e.g. {"thirdPlatform":"WEIXIN","thirdUserName":".."}. */
        public final List<Map<String, Object>> thirdInfos = new CopyOnWriteArrayList<>();

        Account(String userId, String accountNum) {
            this.userId = userId;
            this.accountNum = accountNum;
        }
    }

    private final GameServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Set<String> oneKeyTokens = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    /** Sent as realAuthenticationType: 1 real-name verification off, 2 on. */
    public volatile int openRealNameAuth = 2;

    AccountRoutes(GameServer server) {
        this.server = server;
        server.route("user/login", this::login);
        server.route("user/verifyCode", this::verifyCode);
        server.route("user/bindVerifyCode", this::bindVerifyCode);
        server.route("user/bindOperate", this::bindOperate);
        server.route("user/resetPassword", this::resetPassword);
        server.route("user/realName", this::realName);
        server.route("user/accountInfo", (body, headers) -> withToken(body, this::info));
        server.route("user/logout", (body, headers) -> withToken(body, a -> {
            tokens.remove(text(body, "unifiedToken"));
            return reply(0, "已登出", null);
        }));
        server.route("user/remainPlayTime", (body, headers) -> withToken(body, a -> reply(0, "ok", Map.of("remainTime", remainTime(a)))));
        server.route("user/antiAddiction", (body, headers) -> withToken(body,
                a -> reply(0, "ok", Map.of("antiAddictionResult", remainTime(a) > 0 ? 1 : 2))));
        server.route("user/thirdUserList", (body, headers) -> withToken(body, a -> reply(0, "ok", Map.of("thirdInfos", a.thirdInfos))));
    }

    /** The last code sent to phone and not used yet, as the text message would show it. */
    public String code(String phone) {
        return codes.get(phone);
    }

    public Account byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public synchronized Account newAccount(String accountNum) {
        // User ids count up from 100000 by the number of accounts held, so the first account gets
        // 100000.
        Account account = new Account(String.valueOf(100000 + accounts.size()), accountNum);
        accounts.put(accountNum, account);
        return account;
    }

    /** A new token for the account, answered with the fields the SDK's LoginResponse reads. */
    public Map<String, Object> tokenAnswer(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", account.userId);
        data.put("unifiedToken", token);
        data.put("identityStatus", account.realNameAuthStatus);
        data.put("realAuthenticationType", openRealNameAuth);
        data.put("age", account.age);
        data.put("userInfo", account.accountNum);
        return reply(0, "登录成功", data);
    }

    private Map<String, Object> login(Map<String, Object> body, Headers headers) {
        String type = text(body, "loginType");
        if ("OWN_PHONE".equals(type) || "OWN_ONEKEY".equals(type)) {
            String phone = "OWN_PHONE".equals(type) ? text(body, "phone") : oneKeyPhone(text(body, "token"));
            if ("OWN_ONEKEY".equals(type) && phone == null) {
                return reply(ONE_KEY_TOKEN_INVALID, "一键登录凭证无效", null);
            }
            if ("OWN_PHONE".equals(type) && !takeCode(phone, text(body, "verifyCode"))) {
                return reply(VERIFY_CODE_WRONG, "验证码错误", null);
            }
            Account account = byPhone(phone);
            if (account == null) {
                account = newAccount(phone);
                account.phone = phone;
            }
            return tokenAnswer(account);
        }
        String accountNum = text(body, "accountNum");
        String password = text(body, "passWord");
        if (accountNum == null || password == null) {
            return reply(PARAM_MISSING, "账号和密码不能为空", null);
        }
        Account account = accounts.get(accountNum);
        if ("OWN_REGISTER".equals(type)) {
            if (account != null) {
                return reply(ACCOUNT_EXISTS, "账号已存在", null);
            }
            account = newAccount(accountNum);
            account.password = password;
            return tokenAnswer(account);
        }
        if (!"OWN_ACCOUNT".equals(type)) {
            return reply(PARAM_MISSING, "未知的登录方式:" + type, null);
        }
        if (account == null) {
            return reply(ACCOUNT_NOT_FOUND, "账号不存在", null);
        }
        return password.equals(account.password) ? tokenAnswer(account) : reply(PASSWORD_WRONG, "密码错误", null);
    }

    /** phone_getVerCode: to the phone in accountNum; resetPassword_getVerCode: to the phone of the account. */
    private Map<String, Object> verifyCode(Map<String, Object> body, Headers headers) {
        String type = text(body, "verCodeType");
        if ("phone_getVerCode".equals(type)) {
            return send(text(body, "accountNum"));
        }
        if (!"resetPassword_getVerCode".equals(type)) {
            return reply(PARAM_MISSING, "未知的验证码类型:" + type, null);
        }
        String token = text(body, "unifiedToken");
        Account account = token != null ? byToken(token) : find(text(body, "accountNum"));
        if (account == null) {
            return token != null ? reply(TOKEN_INVALID, "登录已失效", null) : reply(ACCOUNT_NOT_FOUND, "账号不存在", null);
        }
        return account.phone == null ? reply(PHONE_NOT_BOUND, "未绑定手机号", null) : send(account.phone);
    }

    private Map<String, Object> bindVerifyCode(Map<String, Object> body, Headers headers) {
        return withToken(body, account -> {
            String type = text(body, "bindOrNotVCodeType");
            if ("get_bind_phone_vcode".equals(type)) {
                String phone = text(body, "phone");
                if (phone != null && byPhone(phone) != null) {
                    return reply(PHONE_BOUND, "手机号已被绑定", null);
                }
                account.pendingPhone = phone;
                return send(phone);
            }
            if ("get_unbind_phone_vcode".equals(type)) {
                return account.phone == null ? reply(PHONE_NOT_BOUND, "未绑定手机号", null) : send(account.phone);
            }
            return reply(PARAM_MISSING, "未知的操作:" + type, null);
        });
    }

    /** bindOrUnbindType 1 binds the phone the bind code went to, 2 unbinds the account's phone. */
    private Map<String, Object> bindOperate(Map<String, Object> body, Headers headers) {
        return withToken(body, account -> {
            String type = text(body, "bindOrUnbindType");
            String phone = "1".equals(type) ? account.pendingPhone : "2".equals(type) ? account.phone : null;
            if (phone == null) {
                return reply("2".equals(type) ? PHONE_NOT_BOUND : PARAM_MISSING, "无可操作的手机号", null);
            }
            if (!takeCode(phone, text(body, "vCode"))) {
                return reply(VERIFY_CODE_WRONG, "验证码错误", null);
            }
            account.phone = "1".equals(type) ? phone : null;
            account.pendingPhone = null;
            return reply(0, "1".equals(type) ? "绑定成功" : "解绑成功", null);
        });
    }

    private Map<String, Object> resetPassword(Map<String, Object> body, Headers headers) {
        Account account = find(text(body, "accountNum"));
        String password = text(body, "newPassword");
        if (account == null) {
            return reply(ACCOUNT_NOT_FOUND, "账号不存在", null);
        }
        if (password == null) {
            return reply(PARAM_MISSING, "新密码不能为空", null);
        }
        if (!takeCode(account.phone, text(body, "verifyCode"))) {
            return reply(VERIFY_CODE_WRONG, "验证码错误", null);
        }
        account.password = password;
        return reply(0, "密码已重置", null);
    }

    /** Checks the 18-digit ID card (check digit, birth date), then records the age: 18 or over is adult (2), else minor (3). */
    private Map<String, Object> realName(Map<String, Object> body, Headers headers) {
        Account account = find(text(body, "userId"));
        if (account == null) {
            return reply(ACCOUNT_NOT_FOUND, "账号不存在", null);
        }
        LocalDate birth = birthDate(text(body, "idCard"));
        LocalDate today = LocalDate.now(server.clock);
        // The name only has to be present; it is never matched to the card, and only the card's
        // check digit and birth date are tested.
        if (text(body, "idName") == null || birth == null || birth.isAfter(today)) {
            return reply(ID_CARD_INVALID, "身份信息无效", null);
        }
        account.age = Period.between(birth, today).getYears();
        account.realNameAuthStatus = account.age >= 18 ? 2 : 3;
        return reply(0, "实名成功", Map.of("userId", account.userId, "realNameAuthStatus", account.realNameAuthStatus, "age", account.age));
    }

    private Map<String, Object> info(Account account) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", account.userId);
        data.put("accountNum", account.accountNum);
        data.put("phone", account.phone);
        data.put("realNameAuthStatus", account.realNameAuthStatus);
        data.put("age", account.age);
        return reply(0, "ok", data);
    }

    /**
     * Adults play without limit (a whole day is answered); minors and unverified users only on Friday to
     * Sunday from 20:00 to 21:00, so they get the seconds left until 21:00 then, and 0 otherwise.
     */
    private int remainTime(Account account) {
        if (account.realNameAuthStatus == 2) {
            return 24 * 3600;
        }
        // The time comes from server.clock, which a test may set, and Friday to Sunday are the
        // days from FRIDAY on. At Saturday 20:15:30 a minor has 3600 - 900 - 30 = 2670 seconds
        // left.
        LocalDateTime now = LocalDateTime.now(server.clock);
        boolean open = now.getDayOfWeek().compareTo(DayOfWeek.FRIDAY) >= 0 && now.getHour() == 20;
        return open ? 3600 - now.getMinute() * 60 - now.getSecond() : 0;
    }

    private Map<String, Object> withToken(Map<String, Object> body, java.util.function.Function<Account, Map<String, Object>> action) {
        Account account = byToken(text(body, "unifiedToken"));
        return account == null ? reply(TOKEN_INVALID, "登录已失效", null) : action.apply(account);
    }

    /**
     * No text message goes out: the six-digit code is only stored against the phone, replacing any
     * earlier one, and a test reads it back through code(phone).
     */
    private Map<String, Object> send(String phone) {
        if (phone == null) {
            return reply(PARAM_MISSING, "手机号不能为空", null);
        }
        codes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
        return reply(0, "验证码已发送", null);
    }

    /**
     * The phone number a one-tap login token carries (the one-tap stand-in's base64url of "number|operator|nonce"),
     * once per token; null for a used or malformed one.
     */
    private String oneKeyPhone(String token) {
        // No carrier is asked: any base64url token whose first |-separated field is 1 followed by
        // ten digits passes. It passes only once, because oneKeyTokens.add returns false for a
        // token already seen.
        try {
            String phone = token == null ? "" : new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8).split("\\|")[0];
            return phone.matches("1\\d{10}") && oneKeyTokens.add(token) ? phone : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A code is good once, for the phone it was sent to. */
    private boolean takeCode(String phone, String code) {
        return phone != null && code != null && codes.remove(phone, code);
    }

    private Account byPhone(String phone) {
        return accounts.values().stream().filter(a -> phone.equals(a.phone)).findFirst().orElse(null);
    }

    /** By account name or user id. */
    public Account find(String key) {
        return key == null ? null : accounts.values().stream()
                .filter(a -> key.equals(a.accountNum) || key.equals(a.userId)).findFirst().orElse(null);
    }

    private static LocalDate birthDate(String idCard) {
        if (!VerifyUtil.isValidIdCard(idCard)) {
            return null;
        }
        try {
            return LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
