// Stand-in for the ad-mediation host's YdError (not served): an error code, the SDK's own code where there is one, and a message.
package com.fl.saas.config.exception;

public class YdError {
    private final int code;
    private final int innerCode;
    private final String msg;

    public YdError(int code, String msg) {
        this(code, 0, msg);
    }

    private YdError(int code, int innerCode, String msg) {
        this.code = code;
        this.innerCode = innerCode;
        this.msg = msg;
    }

    public static YdError create(int code, String msg) {
        return new YdError(code, msg);
    }

    public static YdError create(int code, int innerCode, String msg) {
        return new YdError(code, innerCode, msg);
    }

    @Override
    public String toString() {
        return code + (innerCode != 0 ? "/" + innerCode : "") + " " + msg;
    }
}
