package com.lorvera.rhsdk.recreate.base;

/** The server's answer: tars_ret 0 is success, otherwise an AppErrorUtil code with its message. */
public class MiniResponse<T> {
    private int tars_ret;
    private String message;
    private T data;

    public boolean isSuccess() {
        return tars_ret == 0;
    }

    public int getCode() {
        return tars_ret;
    }

    public String getErrorMsg() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MiniResponse{tars_ret=" + tars_ret + ", message='" + message + "', data=" + data + '}';
    }
}
