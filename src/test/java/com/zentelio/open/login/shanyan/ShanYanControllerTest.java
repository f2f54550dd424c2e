/*
 * Robolectric tests for ShanYanController's one-tap phone sign-in, whose page
 * JVerificationInterface builds as a plain Dialog of views. setUp gives the shadow telephony a
 * ready SIM with an operator name. openPage sets the SIM number, inits the SDK (which must report
 * success) and asks for the page with one agreement link; it returns the latest dialog only when
 * the page opened. find() walks the view tree depth-first. Outcomes are read from SdkHost's
 * recorded results, messages and auths.
 */
package com.zentelio.open.login.shanyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorvera.rhsdk.SdkHost;
import com.lorvera.shanyan.listener.JInitListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShanYanControllerTest {
    private SdkHost host;
    private ShadowTelephonyManager sim;

    @Before
    public void setUp() {
        host = SdkHost.start();
        sim = shadowOf(host.activity.getSystemService(TelephonyManager.class));
        sim.setSimState(TelephonyManager.SIM_STATE_READY);
        sim.setSimOperatorName("CMCC");
    }

    private Dialog openPage(String simNumber) throws Exception {
        sim.setLine1Number(simNumber);
        List<String> inits = new ArrayList<>();
        ShanYanController.initShanYanSDK(host.activity.getApplication(), new JInitListener() {
            @Override
            public void onInitSuccess() {
                inits.add("ok");
            }

            @Override
            public void onInitFailure(int code, String msg) {
                inits.add(msg);
            }
        });
        assertEquals(List.of("ok"), inits);
        // showAuthLoginView returns false when the page did not open, and openPage then returns
        // null.
        boolean open = ShanYanController.showAuthLoginView("", new JSONArray("[{\"name\":\"用户协议\",\"url\":\"https://game.example/terms\"}]"));
        return open ? ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void acceptedTokenLogsInOnTheServer() throws Exception {
        // The number has a country code and dashes. Only its last 11 digits are used, so the
        // server account gets 13800138000.
        View page = openPage("+86 138-0013-8000").getWindow().getDecorView();
        View login = find(page, "登录");
        // A click before the agreement box is ticked only shows the hint toast.
        login.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请先勾选同意服务协议"));
        CheckBox agree = (CheckBox) find(page, null);
        assertTrue(agree.getText().toString().startsWith("同意用户协议并授权"));
        agree.setChecked(true);
        login.performClick();
        // The server login is awaited until SdkHost records an auth. The account found by that
        // token must carry the SIM's number.
        SdkHost.await(() -> !host.auths.isEmpty());
        assertEquals("13800138000", SdkHost.server.accounts.byToken(host.auths.get(0).getUnifiedToken()).phone);
        assertFalse(page.isShown());
        assertEquals(List.of(1), host.results);
    }

    @Test
    public void noNumberFromTheSimEndsInFiveAndNoSimKeepsThePageShut() throws Exception {
        // With no SIM number the page still opens. The login click gives errorCode 6001 in the
        // second message, and result 5 after 1.
        View page = openPage(null).getWindow().getDecorView();
        ((CheckBox) find(page, null)).setChecked(true);
        find(page, "登录").performClick();
        assertEquals(List.of(1, 5), host.results);
        assertEquals(6001, new JSONObject(host.messages.get(1)).getInt("errorCode"));
        // With the SIM absent, init still succeeds but the page cannot open, so openPage returns
        // null.
        sim.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertNull(openPage("13800138000"));
    }

    @Test
    public void otherLoginClosesThePageAndEndsInFive() throws Exception {
        Dialog page = openPage("13800138000");
        // The other-login view closes the page, and the controller reports result 5 with errorCode
        // 9.
        find(page.getWindow().getDecorView(), "其他登录方式").performClick();
        assertFalse(page.isShowing());
        assertEquals(List.of(1, 5), host.results);
        assertEquals(9, new JSONObject(host.messages.get(1)).getInt("errorCode"));
    }

    /** The text view showing text, or the check box when text is null. */
    private static View find(View view, String text) {
        // A null text matches the first CheckBox. Otherwise it matches a TextView with exactly
        // that text, and Button and CheckBox count as TextViews. The loop condition also stops at
        // leaf views.
        if (text == null ? view instanceof CheckBox : view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
