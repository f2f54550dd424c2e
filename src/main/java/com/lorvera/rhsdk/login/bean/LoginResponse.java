/*
 * Holds a decoded login reply: a code, a message, a tars_ret value and a free-form data map.
 * wrapUToken turns that map into a UToken.
 */
package com.lorvera.rhsdk.login.bean;

import com.lorvera.rhsdk.verify.UToken;

import java.util.Map;

/**
 * @description 登录响应数据
 */
public class LoginResponse {
    private int code;

    private String message;

    private int tars_ret;

    private Map<String, Object> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTars_ret() {
        return tars_ret;
    }

    public void setTars_ret(int tars_ret) {
        this.tars_ret = tars_ret;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LoginResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", tars_ret=" + tars_ret +
                ", data=" + data +
                '}';
    }


    /**
     * Returns null when data is null; otherwise it builds a UToken from the map. String fields are
     * cast directly and come through as null when their key is missing. identityStatus,
     * realAuthenticationType and age must be present as Double and are truncated to int, so 18.0
     * becomes 18. A missing one throws NullPointerException on unboxing, and any other numeric
     * type throws ClassCastException. The last argument is the whole map's toString().
     */
    public UToken wrapUToken() {
        if (data != null) {
            return new UToken(
                    (String) data.get("userId"),
                    (String) data.get("unifiedToken"),
                    ((Double) data.get("identityStatus")).intValue(),
                    ((Double) data.get("realAuthenticationType")).intValue(),
                    ((Double) data.get("age")).intValue(),
                    (String) data.get("extension"),
                    (String) data.get("userInfo"),
                    (String) data.get("thirdUserName"),
                    (String) data.get("busiExt"),
                    data.toString()
            );
        } else {
            return null;
        }
    }
}
