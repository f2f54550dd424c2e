/*
 * Robolectric tests that take Unity's side of the SDK's Unity bridge. Requests go in through
 * MiniLoginUnityConnector.call as CallInfo JSON. Replies and events come out as printed lines
 * starting with "[Unity] ", which setUp catches from System.out, parses and appends to the unity
 * list. send() notes the list size before a request, runs any UI steps, then waits for the first
 * reply whose request fun matches, checking its code and that it is addressed to "On"+fun. cache()
 * seeds the token store to steer unified login, and serverTime() fixes the server clock for the
 * anti-addiction hours.
 */
package com.zentelio.open.login.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.MediaStoreFake;
import com.lorvera.rhsdk.SdkHost;
import com.lorvera.rhsdk.verify.UToken;
import com.taptap.sdk.TapTapSdk;
import com.unity3d.player.UnityPlayer;
import com.windmill.sdk.WindMillAd;
import com.zentelio.open.login.R;
import com.zentelio.open.login.core.MNWSDKService;
import com.zentelio.open.login.module.CallInfo;
import com.zentelio.open.login.util.DataStoreSecurityUtil;
import com.zentelio.open.login.util.WrapJson;
import com.zentelio.open.login.web.browser.BaseBrowserActivity;
import com.zentelio.server.AccountRoutes;
import com.zentelio.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Unity's side: requests go in through MiniLoginUnityConnector.call, replies and events are read off UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class MiniLoginUnityConnectorTest {
    /**
     * The server is a static held by SdkHost, so settings changed here carry into later tests
     * unless tearDown puts them back.
     */
    private static final GameServer server = SdkHost.server;
    /**
     * A copy-on-write list, so a thread that prints can append to it while the test streams over
     * it.
     */
    private final List<CallInfo> unity = new CopyOnWriteArrayList<>();
    private final PrintStream out = System.out;
    private SdkHost host;
    private AccountRoutes.Account adult;

    @Before
    public void setUp() throws Exception {
        // Only println(String) is overridden. Each line is still printed, and the JSON of a Unity
        // line is the text starting 4 characters past the first " <- ".
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                if (line.startsWith("[Unity] ")) {
                    unity.add(WrapJson.jsonToObject(line.substring(line.indexOf(" <- ") + 4), CallInfo.class));
                }
                super.println(line);
            }
        });
        MediaStoreFake.install();
        host = SdkHost.start();
        UnityPlayer.currentActivity = host.activity;
        // MNWSDKService keeps a private hasInit flag on its singleton. Without this reset, a
        // test's first kMNWInit could be treated as a repeat, like the second init in
        // everyRequestGetsItsReply, which expects -2.
        Field hasInit = MNWSDKService.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        ((AtomicBoolean) hasInit.get(MNWSDKService.getInstance())).set(false); // a new process
        adult = account(2);
    }

    @After
    public void tearDown() {
        System.setOut(out);
        // These lines put back the server settings that the tests change: the real-name switch
        // value 2 and the system clock.
        server.accounts.openRealNameAuth = 2;
        server.clock = Clock.systemDefaultZone();
    }

    private AccountRoutes.Account account(int realNameAuthStatus) {
        AccountRoutes.Account account = server.accounts.newAccount("u" + System.nanoTime());
        account.password = "pw";
        account.realNameAuthStatus = realNameAuthStatus;
        // Verified accounts (status 2) get age 30, and any other status gets age 12.
        account.age = realNameAuthStatus == 2 ? 30 : 12;
        return account;
    }

    /** Sends a request as Unity does, runs any steps of the player, then waits for its one reply (code null: none comes). */
    private CallInfo.Response send(String fun, String param, Integer code, Runnable... player) {
        // Replies are searched only past this index, so an earlier reply to the same fun is not
        // taken for this one.
        int before = unity.size();
        // The param is written with single quotes and becomes JSON by replacing every ' with ", so
        // a value cannot contain an apostrophe. The request goes to object "Game", method
        // "On"+fun.
        MiniLoginUnityConnector.call(WrapJson.toJSONString(new CallInfo("Game", "On" + fun, new CallInfo.Request(fun, param.replace('\'', '"')))));
        // The idle runs whatever the call posted to the main thread before the player steps run.
        shadowOf(Looper.getMainLooper()).idle();
        for (Runnable step : player) {
            step.run();
        }
        // With a null code, no reply may come: after another idle, any reply for this fun fails
        // the assert.
        if (code == null) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fun, List.of(), replies(fun, before));
            return null;
        }
        until(() -> !replies(fun, before).isEmpty(), 100);
        CallInfo reply = replies(fun, before).get(0);
        // The server's message goes into the assertion text, so a wrong code shows why.
        assertEquals(fun + " " + reply.getResponse().getMsg(), (int) code, reply.getResponse().getCode());
        assertEquals("On" + fun, reply.getMethodName());
        return reply.getResponse();
    }

    private List<CallInfo> replies(String fun, int from) {
        // Filtering is by the request's fun, not by the method name, because events such as
        // kMNWAddictionKick come back addressed to OnkMNWInit.
        return unity.stream().skip(from).filter(c -> fun.equals(c.getRequest().getFun())).collect(Collectors.toList());
    }

    /** Runs the main looper, its clock moving by step ms a turn, until the condition holds (5 s at most). */
    public static void until(BooleanSupplier condition, long step) {
        // The 5 s limit is real time, while each turn moves the looper's clock by step. With a
        // step of 60 000, a minute of looper time passes per turn, which is how the kick test
        // reaches 50 minutes.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            // Yielding lets other threads post their results before the condition is checked
            // again.
            Thread.yield();
        }
    }

    private Fragment fragment(String tag) {
        return host.activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String cached() {
        return DataStoreSecurityUtil.readData(host.activity, "USER_TOKEN");
    }

    /** What an earlier login left in the store: a token the server gave the account, with the given flags. */
    private UToken cache(AccountRoutes.Account account, int realNameAuthStatus, int openRealNameAuth) {
        // The token comes from the server's own token answer, so the server will accept it later.
        // data.unifiedToken is read through a raw map.
        String token = String.valueOf(((Map<?, ?>) server.accounts.tokenAnswer(account).get("data")).get("unifiedToken"));
        // The flags stored here are the cached ones and may differ from the account. For example,
        // loginFollowUpByRealNameAndAntiAddiction caches a minor with openRealNameAuth 1.
        UToken u = new UToken(account.userId, token, realNameAuthStatus, openRealNameAuth, account.age, null, null, null, null, "");
        DataStoreSecurityUtil.writeData(host.activity, "USER_TOKEN", WrapJson.toJSONString(u));
        return u;
    }

    private UToken unifiedLogin(Integer code, Runnable... player) {
        CallInfo.Response reply = send("KMNWUnifiedLogin", "{}", code, player);
        // A reply of null (code null) gives null instead of being parsed.
        return reply == null ? null : WrapJson.jsonToObject(reply.getResult(), UToken.class);
    }

    public static void serverTime(int hour) { // a Friday: minors may play from 20:00 to 21:00
        // The clock is fixed at hour:10 on that day in the system zone, so 20 gives 20:10 and 10
        // gives 10:10.
        server.clock = Clock.fixed(LocalDateTime.of(2026, 1, 2, hour, 10).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    private void type(Fragment dialog, int field, String text) {
        ((EditText) dialog.requireView().findViewById(field).findViewById(R.id.etInput)).setText(text);
    }

    @Test
    public void everyRequestGetsItsReply() {
        // The real-name switch is set to 1 for this run; tearDown puts it back to 2.
        server.accounts.openRealNameAuth = 1;
        // The app's id and key are registered with the server's third-party login, so the platform
        // 5 login below can succeed.
        server.thirdLogin.appKeys.put(String.valueOf(MNWSDK.getInstance().getAppID()), MNWSDK.getInstance().getAppKey());
        // Before kMNWInit, requests are answered -1, unified login included. The first init gives
        // 0 and a second one gives -2.
        send("kMNWAccountLogin", "{}", -1);
        send("KMNWUnifiedLogin", "{}", -1);
        send("kMNWInit", "{}", 0);
        send("kMNWInit", "{}", -2);
        // phone is 139, then seven digits of nanoTime, then 0: 11 digits. phone2 keeps digits 1 to
        // 9 and ends in 7 instead of 0, so the two numbers differ only in the last digit.
        String phone = String.format("139%07d0", System.nanoTime() % 10000000), phone2 = "1" + phone.substring(1, 10) + "7";
        send("kMNWGetVerifyCode", "{'areaCode':'86','codeType':1,'mobile':'" + phone + "'}", 0);
        // server.accounts.code() reads the code the server issued for that number.
        send("kMNWMobileLogin", "{'areaCode':'86','mobile':'" + phone + "','verifyCode':'" + server.accounts.code(phone) + "'}", 0);
        send("kMNWAccountRegister", "{'account':'r" + System.nanoTime() + "','pwd':'pw'}", 0);
        assertEquals(adult.userId, WrapJson.jsonToObject(send("kMNWAccountLogin", "{'account':'" + adult.accountNum + "','pwd':'pw'}", 0).getResult(), UToken.class).getUserId());
        String token = MNWSDK.getInstance().getUToken().getUnifiedToken();
        // The steps from here run on the adult's token. A code, then a bind with operateType 1,
        // attaches phone2. The reset code is read from phone2. A code, then operateType 2, removes
        // the phone, leaving adult.phone null.
        send("kMNWGetVerifyCode", "{'areaCode':'86','codeType':2,'mobile':'" + phone2 + "','unifiedToken':'" + token + "'}", 0);
        send("kMNWBindOperate", "{'unifiedToken':'" + token + "','verifyCode':'" + server.accounts.code(phone2) + "','operateType':1}", 0);
        send("kMNWGetVerifyCode", "{'areaCode':'86','codeType':4,'loginStatus':0,'username':'" + adult.accountNum + "'}", 0);
        // Here userId carries the account name. The reset changes the password on the same Account
        // object the test holds.
        send("kMNWResetPwd", "{'userId':'" + adult.accountNum + "','pwd':'pw2','verifyCode':'" + server.accounts.code(phone2) + "'}", 0);
        assertEquals("pw2", adult.password);
        send("kMNWGetVerifyCode", "{'areaCode':'86','codeType':3,'unifiedToken':'" + token + "'}", 0);
        send("kMNWBindOperate", "{'unifiedToken':'" + token + "','verifyCode':'" + server.accounts.code(phone2) + "','operateType':2}", 0);
        assertNull(adult.phone);
        // The non-zero codes in this run, such as 5, 11, 80, 24, 26 and 52, are the answers the
        // test expects for these features in this setup; only the codes are checked.
        send("kMNWChannelLogin", "{}", 5);
        send("kMNWThirdPlatformLogin", "{'ThirdLoginPlatform':'3'}", 5);
        // A fresh device open id. The platform 5 login below succeeds with it, and the account it
        // makes is named with it after a colon.
        TapTapSdk.deviceOpenId = "tap" + System.nanoTime();
        send("kMNWThirdPlatformLogin", "{'ThirdLoginPlatform':'5'}", 0);
        send("kMNWChannelLoginType", "{'loginType':'1'}", 5);
        send("KMNWSendRoleData", "{'roleId':'r1','serverId':'s1'}", null);
        assertEquals("{\"channel\":1}", send("kMNWFetchChannel", "{}", 0).getResult());
        send("kMNWFetchCPSName", "{}", 0);
        send("kMNWRealNameAuth", "{'userId':'" + adult.userId + "','idName':'张三','idCard':'110105199001011232'}", 0);
        send("kMNWUnionPay", "{'payPlatform':1,'orderID':'cp-1','price':6,'productId':'gem60','productName':'60 gems'}", 11);
        send("KMNWQuerySaleProducts", "{'productIds':['gem60']}", 80);
        // The web request starts BaseBrowserActivity by intent. The player step builds that
        // activity from the intent recorded on the host activity and destroys it before the reply
        // is awaited.
        send("KMNWLaunchWeb", "{'url':'http://127.0.0.1/news'}", 0, () -> Robolectric.buildActivity(BaseBrowserActivity.class,
                shadowOf(host.activity).getNextStartedActivity()).setup().destroy());
        send("kMNWShare", "{'title':'t','url':'http://127.0.0.1/s'}", 24);
        // Vibrate sends no reply; the step checks that the shadow vibrator received 40 ms.
        send("kMNWVibrate", "{'duration':40}", null, () -> assertEquals(40,
                shadowOf((Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds()));
        // With no SIM, the ShanYan init still answers 0, but the auth request gets 5.
        shadowOf(host.activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        send("KMNWInitShanYan", "{}", 0);
        send("KMNWShanYanAuth", "{}", 5);
        // Unified login now returns the account from the last successful login, the platform 5
        // one, which is named with the device open id after a colon.
        UToken tap = unifiedLogin(0);
        assertEquals(TapTapSdk.deviceOpenId, server.accounts.byToken(tap.getUnifiedToken()).accountNum.split(":")[1]);
        // The user centre sends no reply; it shows an alert whose message carries the user id.
        send("KMNWMiniUserCenter", "{}", null, () -> {
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertEquals("账号ID：" + tap.getUserId(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        });
        send("KMiniGetRemainingTime", "{}", 0);
        // The update request is answered 26 after the player presses the alert's negative button.
        send("KMNWEvokeAppUpdate", "{'updatePlatform':'TapTap'}", 26,
                () -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        send("KMNWThirdBind", "{'thirdPlatform':'GOOGLE'}", 52);
        send("KMNWQueryThirdBind", "{}", 0);
        // Sign-out sends no reply and shows a fragment tagged sign_out_dialog whose mailbox text
        // ends with the given address.
        send("KMNWSignOut", "{'signOutAgreementUrl':'http://127.0.0.1/so','manualMailbox':'a@game.example'}", null,
                () -> assertTrue(((TextView) fragment("sign_out_dialog").requireView().findViewById(R.id.tvMailbox))
                        .getText().toString().endsWith("a@game.example")));
        send("KMNWLaunchPrivacy", "{'privacyUrl':'http://127.0.0.1/p'}", 0);
        // The same privacy launch a second time is answered -1.
        send("KMNWLaunchPrivacy", "{'privacyUrl':'http://127.0.0.1/p'}", -1);
        // The ad is registered under the id that kMNWAdInit names.
        WindMillAd.sharedAds().addAd("reward-u", "Coins", "Watch");
        // A truncated JSON param is answered -1.
        send("kMNWAdInit", "{'appId'", -1);
        send("kMNWAdInit", "{'appId':'a','rewardAdId':'reward-u'}", 0);
        send("kMNAdUpdatePersonalize", "{'userPersonalize':false}", null, () -> assertFalse(WindMillAd.sharedAds().isPersonalizedAdvertisingOn()));
        assertEquals("0", send("kMNWShowRewardAd", "{}", 0).getResult());
        // The first mini logout succeeds and clears the stored token. A second one, with no one
        // logged in, gets 9.
        send("KMNWMiniLogout", "{}", 0);
        assertNull(cached());
        send("KMNWMiniLogout", "{}", 9);
        send("KMNWLogout", "{}", 0);
    }

    @Test
    public void unifiedLoginTakesTheCachedTokenOrAfterAnInvalidOneTheLoginDialog() {
        send("kMNWInit", "{}", 0);
        // A cached token the server knows is used as it is: unified login returns it with no
        // dialog.
        UToken cached = cache(adult, 2, 2);
        assertEquals(cached.getUnifiedToken(), unifiedLogin(0).getUnifiedToken());

        // An unknown token makes the SDK drop the cache and open the login dialog. The player logs
        // in there, and the new token is then cached.
        DataStoreSecurityUtil.writeData(host.activity, "USER_TOKEN", WrapJson.toJSONString(
                new UToken(adult.userId, "expired", 2, 2, 30, null, null, null, null, "")));
        UToken u = unifiedLogin(0, () -> {
            until(() -> fragment("login_dialog") != null, 100);
            assertNull(cached());
            Fragment dialog = fragment("login_dialog");
            type(dialog, R.id.cetAccount, adult.accountNum);
            type(dialog, R.id.cetPassword, "pw");
            dialog.requireView().findViewById(R.id.btnLogin).performClick();
        });
        assertSame(adult, server.accounts.byToken(u.getUnifiedToken()));
        assertEquals(u.getUnifiedToken(), WrapJson.jsonToObject(cached(), UToken.class).getUnifiedToken());
    }

    @Test
    public void loginFollowUpByRealNameAndAntiAddiction() {
        send("kMNWInit", "{}", 0);
        AccountRoutes.Account minor = account(3);
        serverTime(10);
        // With the cached flag at 1, the minor gets in at 10:10 with code 0. With the flag at 2
        // further down, the same minor gets no reply at all, only the anti-addiction fragment.
        cache(minor, 3, 1);
        assertEquals(minor.userId, unifiedLogin(0).getUserId()); // real-name check off
        cache(adult, 2, 2);
        unifiedLogin(0);
        cache(minor, 3, 2);
        unifiedLogin(null, () -> until(() -> fragment("anti_addiction") != null, 100)); // refused: only the exit prompt

        // An unverified account (status 0) is led through the real_name prompt to the
        // real_name_auth form. The reply then carries status 2, and the server account is updated
        // too.
        AccountRoutes.Account unverified = account(0);
        cache(unverified, 0, 2);
        assertEquals(2, unifiedLogin(0, () -> {
            until(() -> fragment("real_name") != null, 100);
            fragment("real_name").requireView().findViewById(R.id.btnConfirm).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment dialog = fragment("real_name_auth");
            type(dialog, R.id.cetRealName, "张三");
            type(dialog, R.id.cetIdCard, "110105199001011232");
            dialog.requireView().findViewById(R.id.btnSubmit).performClick();
        }).getRealNameAuthStatus());
        assertEquals(2, unverified.realNameAuthStatus);
    }

    @Test
    public void minorWhoMayPlayIsKickedWhenThePlayTimeEnds() {
        send("kMNWInit", "{}", 0);
        // Logged in at 20:10, the minor's play time ends at 21:00.
        serverTime(20);
        cache(account(3), 3, 2);
        unifiedLogin(0);
        long loggedIn = SystemClock.uptimeMillis();
        assertNotNull(cached());
        // Steps of 60 000 ms move the looper clock a minute per turn until the kick arrives.
        until(() -> !replies("kMNWAddictionKick", 0).isEmpty(), 60_000);
        // Requiring 49 minutes instead of 50 leaves one step of slack.
        assertTrue(SystemClock.uptimeMillis() - loggedIn >= 49 * 60_000); // at 21:00, 50 minutes on
        // The kick is addressed to the init callback; it also leaves the anti-addiction fragment
        // up and clears the stored token.
        assertEquals("OnkMNWInit", replies("kMNWAddictionKick", 0).get(0).getMethodName());
        assertNotNull(fragment("anti_addiction"));
        assertNull(cached());
    }

    @Test
    public void logoutAndScreenshotEventsReachUnityLikeTheInitReply() {
        send("kMNWInit", "{}", 0);
        // The row has a path under Pictures/Screenshots and the current time as DATE_TAKEN.
        // Inserting it through MediaStoreFake makes the SDK send kMNWScreenShot with that path and
        // a kMNWScreenShotEvent.
        String shot = "/storage/emulated/0/Pictures/Screenshots/Screenshot_1.png";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, shot);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        host.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        until(() -> !replies("kMNWScreenShot", 0).isEmpty(), 100);
        assertEquals(shot, replies("kMNWScreenShot", 0).get(0).getResponse().getResult());
        assertFalse(replies("kMNWScreenShotEvent", 0).isEmpty());

        cache(adult, 2, 2);
        unifiedLogin(0);
        send("KMNWLogout", "{}", 0);
        // Logout also raises kMNWChannelLogout, addressed to OnkMNWInit with code 0. It clears
        // both the stored token and the SDK's in-memory one.
        CallInfo logout = replies("kMNWChannelLogout", 0).get(0);
        assertEquals("OnkMNWInit", logout.getMethodName());
        assertEquals(0, logout.getResponse().getCode());
        assertNull(cached());
        assertNull(MNWSDK.getInstance().getUToken().getUnifiedToken());
    }
}
