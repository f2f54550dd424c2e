/*
 * Runs third-party logins end to end against the shared GameServer. Each test installs a client
 * package or sets TapTapSdk.deviceOpenId, starts login with a ThirdLoginPlatform value and answers
 * as the other app would. It then checks the reported codes, UConfigs.state and the account the
 * server bound to the token. loggedInAs waits for a token or for code 5 and checks the state that
 * each outcome leaves.
 */
package com.lorvera.rhsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.SdkHost;
import com.lorvera.rhsdk.bean.UConfigs;
import com.lorvera.rhsdk.login.wx.WXAuthActivity;
import com.lorvera.rhsdk.plugin.MNWUser;
import com.lorvera.rhsdk.verify.UToken;
import com.sun.net.httpserver.HttpServer;
import com.taptap.sdk.TapTapSdk;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    private SdkHost host;

    @Before
    public void setUp() {
        // The host made by start also receives the result of init, so a fresh listener is set
        // after init; this keeps results empty until login, which loggedInAs relies on.
        SdkHost.start();
        MNWSDK.getInstance().setSDKListener(host = new SdkHost());
        // Gives the server this app's key, so it can check the tickets the SDK signs.
        SdkHost.server.thirdLogin.appKeys.put(String.valueOf(MNWSDK.getInstance().getAppID()), MNWSDK.getInstance().getAppKey());
    }

    private void login(String platform) {
        MNWUser.getInstance().login("{\"ThirdLoginPlatform\":\"" + platform + "\"}");
        // Runs the main-thread work that login posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the login's end and answers the account the server gave the token to, or null. */
    private String loggedInAs() {
        // Success shows up as an auth callback and failure as code 5.
        SdkHost.await(() -> !host.auths.isEmpty() || host.results.contains(5));
        if (host.auths.isEmpty()) {
            assertEquals(4, UConfigs.state);
            return null;
        }
        UToken token = host.auths.get(0);
        assertEquals(token, MNWSDK.getInstance().getUToken());
        assertEquals(6, UConfigs.state);
        assertEquals(List.of(), host.results);
        // Account numbers take the form channel:credential, for example 42:wx-code-1 for a WeChat
        // code.
        return SdkHost.server.accounts.byToken(token.getUnifiedToken()).accountNum;
    }

    private static void install(String packageName, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{signature};
        shadowOf(MNWSDK.getInstance().getContext().getPackageManager()).installPackage(info);
    }

    /** WeChat's answer as it starts WXAuthActivity: the response's bundle plus the marks of a message from WeChat. */
    private static void wxReply(BaseResp resp) {
        Robolectric.buildActivity(WXAuthActivity.class, SdkHost.weChatReply(resp)).create();
    }

    @Test
    public void weChatCodeLogsInOnChannel42() throws Exception {
        // WeChat's genuine certificate, as the SDK checks it
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        install("com.tencent.mm", new Signature((String) certificate.get(null)));
        login("3");
        // Login starts an activity in WeChat's package; reading its intent confirms where the
        // request went.
        Intent request = shadowOf(MNWSDK.getInstance().getContext()).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        wxReply(resp);
        assertEquals("42:wx-code-1", loggedInAs());
    }

    @Test
    public void weChatRefusalsReport5AndShareRepliesReport23Or24() {
        // Denied, cancelled and failed sign-ins each report 5.
        for (int errCode : new int[]{BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_SENT_FAILED}) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = errCode;
            wxReply(resp);
        }
        // Share replies: OK gives 23, cancel gives 24, and neither one produces a token.
        for (int errCode : new int[]{BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL}) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = errCode;
            wxReply(resp);
        }
        assertEquals(List.of(5, 5, 5, 23, 24), host.results);
        assertTrue(host.auths.isEmpty());
    }

    /** QQ answers the sign-in it was started for; the host activity hands the result to MNWSDK. */
    private void qqAnswers(int resultCode, Intent data) {
        install(Tencent.QQ_PACKAGE, new Signature("00"));
        login("4");
        ShadowActivity.IntentForResult request = shadowOf(MNWSDK.getInstance().getContext()).getNextStartedActivityForResult();
        assertEquals(Tencent.QQ_PACKAGE, request.intent.getPackage());
        // Handing back the request code the SDK used lets it route the result to its pending QQ
        // sign-in.
        MNWSDK.getInstance().onActivityResult(request.requestCode, resultCode, data);
    }

    @Test
    public void qqAccessTokenLogsInOnChannel47AgainAfterALogout() {
        qqAnswers(Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_RESPONSE, "{\"access_token\":\"qq-token-1\",\"openid\":\"o1\"}"));
        assertEquals("47:qq-token-1", loggedInAs());
        // After logout, a fresh listener starts a clean record, so the second login is judged on
        // its own and its token gives 47:qq-token-2.
        MNWUser.getInstance().logout();
        MNWSDK.getInstance().setSDKListener(host = new SdkHost());
        qqAnswers(Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_RESPONSE, "{\"access_token\":\"qq-token-2\",\"openid\":\"o1\"}"));
        assertEquals("47:qq-token-2", loggedInAs());
    }

    @Test
    public void qqCancelledReports5() {
        // A cancelled result with no data ends in code 5 with the message 用户取消.
        qqAnswers(Activity.RESULT_CANCELED, null);
        assertEquals(null, loggedInAs());
        assertEquals("用户取消", host.messages.get(0));
    }

    @Test
    public void qqNotInstalledReports5WithErrorCode54() {
        // With no QQ package installed, login fails at once with code 5, without any wait.
        login("4");
        assertEquals(List.of(5), host.results);
        assertTrue(host.messages.get(0).contains("\"errorCode\":54"));
    }

    @Test
    public void tapCancelledReports5() {
        // A null open id makes the TapTap login end as cancelled.
        TapTapSdk.deviceOpenId = null;
        login("5");
        assertEquals(null, loggedInAs());
        assertEquals("用户取消", host.messages.get(0));
    }

    @Test
    public void unreadableCustomDataReports5AndTheNextLoginRuns() {
        // The login text becomes {"ThirdLoginPlatform":"5""}, which cannot be parsed; afterwards
        // state 4 does not block a new login.
        login("5\"");
        assertEquals(List.of(5), host.results);
        assertEquals(4, UConfigs.state);
        MNWSDK.getInstance().setSDKListener(host = new SdkHost());
        TapTapSdk.deviceOpenId = "tap-user-3";
        login("5");
        // This TapTap login lands on channel 68, with the open id as its credential.
        assertEquals("68:tap-user-3", loggedInAs());
    }

    @Test
    public void ticketSignedWithAnotherKeyIsRefused() {
        // The server now holds a different key, so the signature the SDK sends fails its check.
        SdkHost.server.thirdLogin.appKeys.put(String.valueOf(MNWSDK.getInstance().getAppID()), "another key");
        TapTapSdk.deviceOpenId = "tap-user-2";
        login("5");
        assertEquals(null, loggedInAs());
        assertEquals("聚合登录失败:" + com.zentelio.server.ThirdLoginRoutes.SIGN_INVALID, host.messages.get(0));
    }

    @Test
    public void okWithNoBodyReports5() throws Exception {
        ThirdLoginTaskClient shared = ThirdLoginTaskClient.getInstance(false);
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            // Status 204 with length -1 sends a success status and no body at all.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        empty.start();
        // the shared client keeps the server it was made for, so it gets the service of one made for this one
        System.setProperty("MNWRH_HOST_URL", "http://127.0.0.1:" + empty.getAddress().getPort());
        Constructor<ThirdLoginTaskClient> constructor = ThirdLoginTaskClient.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field service = ThirdLoginTaskClient.class.getDeclaredField("service");
        service.setAccessible(true);
        Object own = service.get(shared);
        // The new instance reads the updated property, so its service points at the empty server;
        // swapping the field gives that service to the shared client.
        service.set(shared, service.get(constructor.newInstance()));
        try {
            MiniThirdLogin.doLogin("wx-code-2", null, 42);
            assertEquals(null, loggedInAs());
            assertEquals("聚合登录失败:返回数据为空", host.messages.get(0));
        } finally {
            service.set(shared, own);
            empty.stop(0);
        }
    }
}
