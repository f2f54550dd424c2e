/*
 * Wires the controller's outgoing callback to Unity when the class loads, so each reply is sent as
 * JSON to the game object and method its CallInfo names. call parses incoming JSON into a CallInfo
 * for handleRequest. doUnityCall passes a finished CallInfo to handleResponse.
 */
package com.zentelio.open.login.api;

import com.unity3d.player.UnityPlayer;
import com.zentelio.open.login.core.MiniLoginController;
import com.zentelio.open.login.module.CallInfo;
import com.zentelio.open.login.util.WrapJson;

/**
 * Unity 与 SDK 的连接：Unity 调用 call 发出请求，应答和事件经 doUnityCall 回到 Unity
 */
public class MiniLoginUnityConnector {

    static {
        // The static block runs on the class's first use, so the callback is set before any
        // request from call reaches the controller.
        MiniLoginController.getInstance().setCallback(callInfo -> UnityPlayer.UnitySendMessage(
                callInfo.getGameObjectName(), callInfo.getMethodName(), WrapJson.toJSONString(callInfo)));
    }

    /**
     * Unity 调用入口，参数为 CallInfo 的 JSON
     */
    public static void call(String callInfoJson) {
        MiniLoginController.getInstance().handleRequest(WrapJson.jsonToObject(callInfoJson, CallInfo.class));
    }

    public static void doUnityCall(CallInfo callInfo) {
        MiniLoginController.getInstance().handleResponse(callInfo);
    }
}
