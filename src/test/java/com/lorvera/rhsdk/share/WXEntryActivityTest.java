/*
 * Tests WeChat sharing end to end. A share through MNWShare, with the WeChat package installed in
 * the shadow package manager, starts WeChat with a SendMessageToWX request; the test reads that
 * request back from the intent extras. A reply is then replayed into WXEntryActivity, which
 * reports 23 for success, and 24 with a distinct message for a cancel or a denial.
 */
package com.lorvera.rhsdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lorvera.rhsdk.MNWShareParams;
import com.lorvera.rhsdk.SdkHost;
import com.lorvera.rhsdk.plugin.MNWShare;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zentelio.open.login.util.WrapJson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private SdkHost host;

    @Before
    public void setUp() {
        host = SdkHost.start();
    }

    @Test
    public void shareGoesToWeChatAndItsOkReportsTwentyThree() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package under the WeChat name is what lets the share go ahead and target
        // it.
        shadowOf(host.activity.getPackageManager()).installPackage(wechat);
        MNWShare.getInstance().share(WrapJson.jsonToObject(
                "{\"title\":\"Join me\",\"content\":\"A new world\",\"url\":\"https://game.example/s/1\",\"scene\":1}", MNWShareParams.class));
        Intent sent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // fromBundle rebuilds the request from the extras, so title, URL and scene can be checked
        // as sent.
        req.fromBundle(sent.getExtras());
        assertEquals("Join me", req.message.title);
        assertEquals("https://game.example/s/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(1, req.scene);
        // The reply reuses the request's transaction and must finish the entry activity.
        assertTrue(reply(req.transaction, BaseResp.ErrCode.ERR_OK).isFinishing());
        assertEquals(List.of(1, 23), host.results);
    }

    @Test
    public void cancelledOrDeniedShareReportsTwentyFour() {
        // These transactions match no sent request, yet each reply is still reported as 24.
        reply("t1", BaseResp.ErrCode.ERR_USER_CANCEL);
        reply("t2", BaseResp.ErrCode.ERR_AUTH_DENIED);
        assertEquals(List.of(1, 24, 24), host.results);
        // Index 0 is the start-up message, so the two share messages sit at indexes 1 and 2.
        assertEquals(List.of("取消分享", "分享被拒绝"), host.messages.subList(1, 3));
    }

    /** WeChat's reply as it starts the entry activity. */
    private static WXEntryActivity reply(String transaction, int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.transaction = transaction;
        resp.errCode = errCode;
        // setup runs the full lifecycle, so the reply is handled before the activity is returned.
        return Robolectric.buildActivity(WXEntryActivity.class, SdkHost.weChatReply(resp)).setup().get();
    }
}
