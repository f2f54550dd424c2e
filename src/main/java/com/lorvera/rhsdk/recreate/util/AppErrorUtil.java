/*
 * Maps the server's tars_ret codes to fixed messages. The AppError enum pairs each code with its
 * text. The static lookup returns that text for a known code, or a generic label with the number
 * for any other code.
 */
package com.lorvera.rhsdk.recreate.util;

/** The server's tars_ret codes (NETWORK_ERROR is the client's own: no answer came). */
public class AppErrorUtil {

    public enum AppError {
        /**
         * Code 1000 never comes from the server; MNWUser.ownLogin reports it when the request gets
         * no answer.
         */
        NETWORK_ERROR(1000, "网络异常"),
        PARAM_MISSING(1001, "参数缺失"),
        ACCOUNT_EXISTS(1002, "账号已存在"),
        ACCOUNT_NOT_FOUND(1003, "账号不存在"),
        PASSWORD_WRONG(1004, "密码错误"),
        VERIFY_CODE_WRONG(1005, "验证码错误"),
        TOKEN_INVALID(1006, "登录已失效"),
        PHONE_BOUND(1007, "手机号已被绑定"),
        PHONE_NOT_BOUND(1008, "未绑定手机号"),
        ID_CARD_INVALID(1009, "身份信息无效");

        private final int code;
        private final String message;

        AppError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }
    }

    public static String getErrorMessage(int tarsRet) {
        for (AppError error : AppError.values()) {
            if (error.code == tarsRet) {
                return error.message;
            }
        }
        // A linear scan over the values; a code with no match, for example 2001, gives the
        // fallback label followed by 2001.
        return "错误码:" + tarsRet;
    }
}
