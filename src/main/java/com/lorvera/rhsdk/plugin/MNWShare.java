/*
 * Shares a web page to WeChat. It builds a WeChat API handle with the share app id from
 * ShareConfig and stops with result 24 when WeChat is not installed. Otherwise it wraps the page's
 * URL, title and description in a message and sends it as a share request to the scene the caller
 * chose.
 */
package com.lorvera.rhsdk.plugin;

import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.MNWShareParams;
import com.lorvera.rhsdk.ShareConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Shares a web page to WeChat with the share app id; WeChat's reply reaches WXEntryActivity (23/24). */
public class MNWShare {
    private static final MNWShare INSTANCE = new MNWShare();

    public static MNWShare getInstance() {
        return INSTANCE;
    }

    public void share(MNWShareParams params) {
        // A new handle is created on each call with the current settings value, and no app
        // registration happens here.
        IWXAPI api = WXAPIFactory.createWXAPI(MNWSDK.getInstance().getContext(), ShareConfig.getWechatAppid(), false);
        if (!api.isWXAppInstalled()) {
            // Returns before building the message, so no request is sent.
            MNWSDK.getInstance().onResult(24, "WeChat is not installed");
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(params.getUrl()));
        message.title = params.getTitle();
        message.description = params.getContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp suffix gives each request its own transaction tag, for example
        // "share1700000000000".
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        // The scene comes straight from the caller, so it must be one of WeChat's scene values.
        req.scene = params.getScene();
        api.sendReq(req);
    }
}
