/*
 * Robolectric tests of the SDK's payment paths: the WeChat app reply, Alipay, the WeChat H5
 * cashier page, the QR-code dialog with its status poller, a refused order, and remark parsing.
 * Before each test, a fresh payer account is created on the shared in-process GameServer and its
 * user token is given to MNWSDK. Each test then pays through MNWPay or builds the pay activities
 * directly, and checks host.results, the codes the host has received. Payment is simulated by
 * changing an order's state with server.orders.setState. Helpers wait through SdkHost.await;
 * awaitTicking also advances the main looper clock so delayed queries run.
 */
package com.lorvera.rhsdk.pay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Pair;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorvera.rhsdk.MNWPayParams;
import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.SdkHost;
import com.lorvera.rhsdk.pay.alipay.MiniAlibabaHelper;
import com.lorvera.rhsdk.pay.wx.MiniWxController;
import com.lorvera.rhsdk.pay.wx.WXPayActivity;
import com.lorvera.rhsdk.pay.wx.h5.WXH5PayActivity;
import com.lorvera.rhsdk.plugin.MNWPay;
import com.lorvera.rhsdk.utils.LorveRaOrderUtils;
import com.lorvera.rhsdk.verify.UToken;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zentelio.open.login.util.WrapJson;
import com.zentelio.server.AccountRoutes;
import com.zentelio.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * One server serves every test, so accounts and orders from earlier tests stay on it.
     */
    private static final GameServer server = SdkHost.server;
    /**
     * Static because JUnit creates a new instance for each test. The pre-increment makes the names
     * payer1, payer2 and so on, so each test's account name is distinct on the shared server.
     */
    private static int payers;
    private SdkHost host;

    @Before
    public void setUp() {
        host = SdkHost.start();
        AccountRoutes.Account payer = server.accounts.newAccount("payer" + ++payers);
        // The token carries the new account's userId, which the server uses to accept orders;
        // anOrderTheServerRefusesReports11 replaces the token with null to make the order fail.
        MNWSDK.getInstance().updateUToken(new UToken(payer.userId, "t", 2, 2, 30, null, null, null, null, ""));
    }

    @Test
    public void weChatPayReplyBecomes10Or11() {
        // payReply returns the last reported code: errCode 0 gives 10, while -1 and -2 both give
        // 11.
        assertEquals(10, payReply(0));
        assertEquals(11, payReply(-1));
        assertEquals(11, payReply(-2));
    }

    @Test
    public void alipayReportsWhatPayTaskAnswers() {
        MNWPayParams params = pay(2);
        awaitResult();
        // No Alipay app here: PayTask answers 4000 or 5000, not 9000.
        assertEquals(List.of(1, 11), host.results);
        // The remark from the order response is still set, even though the payment itself is
        // reported as 11.
        assertNotNull(params.getRemark());
    }

    @Test
    public void h5PayOpensWeChatAndReportsThePaidOrderOnReturn() throws Exception {
        installWeChat();
        MNWPayParams params = params(3);
        ActivityController<WXH5PayActivity> page = h5Page(params);
        assertTrue(openWeChat(page.get()));
        // The launch resolves to a weixin: URI only because installWeChat registered an activity
        // for that scheme.
        assertEquals("weixin", shadowOf(page.get()).getNextStartedActivity().getData().getScheme());
        // Marking the order paid before the pause/resume cycle means the status query run on
        // return finds it paid, so the page finishes and reports 10.
        server.orders.setState(params.getOrderID(), 20);
        page.pause().resume();
        SdkHost.await(() -> page.get().isFinishing());
        assertEquals(List.of(1, 10), host.results);
    }

    @Test
    public void h5PageReports11WithoutWeChatOrWhileUnpaidAndQueriesOnlyAfterALaunch() throws Exception {
        ActivityController<WXH5PayActivity> first = h5Page(params(3));
        // With no app handling weixin:, the override returns false and the page finishes at once
        // with 11.
        assertFalse(openWeChat(first.get()));
        assertTrue(first.get().isFinishing());
        assertEquals(List.of(1, 11), host.results);

        installWeChat();
        ActivityController<WXH5PayActivity> second = h5Page(params(3));
        assertTrue(openWeChat(second.get()));
        // The order is left unpaid, so the query after returning reports 11.
        second.pause().resume();
        SdkHost.await(() -> second.get().isFinishing());
        assertEquals(List.of(1, 11, 11), host.results);
        // A second return to the finished page produces no further report; the 200 ms sleep gives
        // any stray query time to land before the size check.
        second.pause().resume();
        Thread.sleep(200);
        assertEquals(3, host.results.size());

        ActivityController<WXH5PayActivity> third = h5Page(params(3));
        assertTrue(openWeChat(third.get()));
        // Points the query at a loopback port the status query cannot reach, so it fails and the
        // page still reports 11. The finally block restores the fake server's URL so later tests
        // reach it again.
        System.setProperty("MNWRH_HOST_URL", "http://127.0.0.1:1");
        try {
            third.pause().resume();
            SdkHost.await(() -> third.get().isFinishing());
        } finally {
            System.setProperty("MNWRH_HOST_URL", server.hostUrl());
        }
        assertEquals(List.of(1, 11, 11, 11), host.results);
    }

    @Test
    public void qrPayShowsTheOrdersCodeAndReports10OncePaid() throws Exception {
        MNWPayParams params = pay(11);
        // The remark arrives with the order response, before the dialog shows its code, so the
        // test waits for it first.
        SdkHost.await(() -> params.getRemark() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the dialog's QR bitmap as ARGB pixels and decodes it with ZXing, which needs
        // width, height and the pixel array.
        Bitmap code = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int size = code.getWidth();
        int[] pixels = new int[size * size];
        code.getPixels(pixels, 0, size, 0, 0, size, size);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size, size, pixels)))).getText();
        assertEquals(MiniWxController.getInstance().getCodeUrl(params.getRemark()), text);
        assertTrue(text.startsWith("weixin://"));

        server.orders.setState(params.getOrderID(), 20);
        // awaitTicking moves the looper clock forward one second per check, so the poller's
        // delayed queries come due and see state 20.
        awaitTicking(() -> host.results.size() > 1);
        assertEquals(List.of(1, 10), host.results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancellingTheQrDialogStopsPolling() throws Exception {
        MNWPayParams params = pay(11);
        SdkHost.await(() -> params.getRemark() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pending main-thread work is run before and after the click, so the dialog's setup and
        // its dismissal have both taken effect before the assertions.
        shadowOf(getMainLooper()).idle();
        dialog.findViewById(R.id.btn_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        server.orders.setState(params.getOrderID(), 20);
        // Advances 30 seconds of looper time in 3-second steps, with short real sleeps for
        // background work. The paid order still brings no 10, so cancelling stopped the polling,
        // and the cancel itself reported 11.
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            Thread.sleep(50);
        }
        assertEquals(List.of(1, 11), host.results);
    }

    @Test
    public void pollerReportsClosedTimedOutAndFailingQueries() {
        // Four outcomes: state 30 gives failure; a fresh unpaid order with only 2 attempts gives
        // timeout; state 40 gives error; an id the server does not know gives error.
        String closed = LorveRaOrderUtils.getOrder(params(11)).getOrder();
        server.orders.setState(closed, 30);
        assertEquals("failure", poll(closed, 20, 3));
        assertEquals("timeout", poll(LorveRaOrderUtils.getOrder(params(11)).getOrder(), 2, 3));
        String refunded = LorveRaOrderUtils.getOrder(params(11)).getOrder();
        server.orders.setState(refunded, 40);
        assertEquals("error", poll(refunded, 20, 3));
        assertEquals("error", poll("no-such-order", 20, 2));
    }

    @Test
    public void anAppThatSkipsAggregatedPayDispatchesWithoutAnOrderAndReportsOnce() throws Exception {
        // Lists the current app id in this property, which makes the pay skip the aggregated
        // order. The expected message then ends in null. The property is cleared in finally so
        // other tests pay normally.
        System.setProperty("MNWRH_NO_RH_PAY_APPIDS", String.valueOf(MNWSDK.getInstance().getAppID()));
        try {
            pay(11);
            awaitResult();
            // The sleep and idle give a possible second report time to arrive, so the equality
            // proves exactly one result.
            Thread.sleep(200);
            shadowOf(getMainLooper()).idle();
        } finally {
            System.clearProperty("MNWRH_NO_RH_PAY_APPIDS");
        }
        assertEquals(List.of(1, 11), host.results);
        assertEquals("聚合订单响应结果数据异常：null", host.messages.get(1));
    }

    @Test
    public void anOrderTheServerRefusesReports11() {
        MNWSDK.getInstance().updateUToken(null);
        MNWPayParams params = pay(2);
        awaitResult();
        assertEquals(List.of(1, 11), host.results);
        assertNull(params.getRemark());
        // The toast shows the server's refusal text, and no remark is set.
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBadRemarkIsTurnedAwayByEachParser() {
        // An HTML body in place of the expected data. The assertions show each parser answers
        // null, or an empty pair for the H5 parser.
        String bad = "<html>busy</html>";
        MiniWxController wx = MiniWxController.getInstance();
        assertNull(wx.parseData(bad));
        assertNull(MiniAlibabaHelper.parseData(bad));
        assertEquals(Pair.create("", ""), wx.parseH5PayData(bad));
        assertNull(wx.getCodeUrl(bad));
        // In the pay plugin each platform reports 11.
        for (int platform : new int[]{1, 3, 11}) {
            MNWPayParams params = params(platform);
            params.setRemark(bad);
            new MiniThirdPay(host.activity).pay(params);
        }
        assertEquals(List.of(1, 11, 11, 11), host.results);
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    /**
     * All tests use the same order fields; only the platform varies.
     */
    private static MNWPayParams params(int platform) {
        return WrapJson.jsonToObject("{\"payPlatform\":" + platform + ",\"orderID\":\"cp-42\",\"price\":6,"
                + "\"productId\":\"gem60\",\"productName\":\"60 gems\",\"roleId\":\"r1\"}", MNWPayParams.class);
    }

    private static MNWPayParams pay(int platform) {
        MNWPayParams params = params(platform);
        MNWPay.getInstance().pay(params);
        return params;
    }

    /**
     * results already holds the 1 reported at start-up, so a size above 1 means the pay has
     * reported.
     */
    private void awaitResult() {
        SdkHost.await(() -> host.results.size() > 1);
    }

    /** Runs the main looper with the clock moving, so the poller's delayed queries come due. */
    private static void awaitTicking(BooleanSupplier condition) {
        SdkHost.await(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.getAsBoolean();
        });
    }

    /**
     * Collects callbacks in a thread-safe list, since they may fire off the test thread, and
     * returns the first. The 3000 is passed to init next to the attempt and failure limits.
     */
    private static String poll(String orderId, int attempts, int failures) {
        List<String> seen = new CopyOnWriteArrayList<>();
        WxPayStatusPoller.getInstance().init(orderId, attempts, failures, 3000, new WxPayStatusPoller.WxPayCallback() {
            public void onSuccess() {
                seen.add("success");
            }

            public void onFailure() {
                seen.add("failure");
            }

            public void onTimeout() {
                seen.add("timeout");
            }

            public void onError(Throwable error) {
                seen.add("error");
            }
        }).start();
        awaitTicking(() -> !seen.isEmpty());
        return seen.get(0);
    }

    /** WeChat's pay reply as it reaches WXPayActivity; the code it reports. */
    private int payReply(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // The activity handles the reply during create and must already be finishing.
        assertTrue(Robolectric.buildActivity(WXPayActivity.class, SdkHost.weChatReply(resp)).create().get().isFinishing());
        return host.results.get(host.results.size() - 1);
    }

    private ActivityController<WXH5PayActivity> h5Page(MNWPayParams params) {
        MNWPay.getInstance().pay(params);
        Intent[] started = new Intent[1];
        // The one-slot array lets the lambda keep the intent. Started intents without a component
        // are skipped until the explicit launch of the H5 page appears.
        SdkHost.await(() -> (started[0] = shadowOf(host.activity).getNextStartedActivity()) != null && started[0].getComponent() != null);
        return Robolectric.buildActivity(WXH5PayActivity.class, started[0]).setup();
    }

    /** Does the cashier page's part: it sends the WebView on to weixin://wap/pay for the order it was opened for. */
    private static boolean openWeChat(WXH5PayActivity page) {
        WebView view = page.findViewById(R.id.wv_pay_h5);
        // Takes prepay_id from the URL the page loaded and hands it back percent-encoded, as
        // prepayid%3D, in the weixin URL.
        String prepayId = Uri.parse(shadowOf(view).getLastLoadedUrl()).getQueryParameter("prepay_id");
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid%3D" + prepayId);
    }

    private void installWeChat() throws Exception {
        // Adds a launcher activity under the WeChat package with a VIEW filter for the weixin
        // scheme, so weixin: intents resolve to it.
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        ShadowPackageManager pm = shadowOf(host.activity.getPackageManager());
        pm.addActivityIfNotPresent(weChat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("weixin");
        pm.addIntentFilterForActivity(weChat, filter);
    }
}
