package com.selrolix.oaid;

/**
 * des：获取OAID结果的回调
 */
public interface IOAIDCallback {
    /**
     * 获取oaid的结果
     *
     * @param param 关于oaid给外部项目的参数
     * @param error oaid的返回日志
     */
    void onOaidResult(OaidParam param, String error);
}
