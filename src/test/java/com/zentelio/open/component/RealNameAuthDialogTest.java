/*
 * Robolectric tests for the real-name dialog, each run on a freshly logged-in account whose userId
 * the dialog is created with. setUp logs in through MNWUser.ownLogin, shows the dialog under the
 * tag "real_name_auth", idles the looper so its view exists, and records every callback as
 * "status/age/pass". type() and submit() fill the nested input fields and press submit, and
 * closed() detects the dialog by its missing fragment tag. The server-time tests borrow serverTime
 * and until from MiniLoginUnityConnectorTest. tearDown puts the server clock back to the system
 * clock, so a fixed time does not leak into later tests.
 */
package com.zentelio.open.component;

import static com.zentelio.open.login.api.MiniLoginUnityConnectorTest.serverTime;
import static com.zentelio.open.login.api.MiniLoginUnityConnectorTest.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lorvera.rhsdk.SdkHost;
import com.lorvera.rhsdk.plugin.MNWUser;
import com.lorvera.rhsdk.verify.UToken;
import com.zentelio.open.component.dialog.RealNameAuthDialog;
import com.zentelio.open.login.R;
import com.zentelio.server.AccountRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealNameAuthDialogTest {
    static final String ADULT_ID = "110105199001011232", MINOR_ID = "110105201506011238";
    private SdkHost host;
    private RealNameAuthDialog dialog;
    private View root;
    private final List<String> events = new ArrayList<>();

    /**
     * The JSON is built by concatenation, so a quote in either value would break it. The token is
     * taken from the answer that SdkHost.call collects.
     */
    static UToken login(String accountNum, String password) {
        SdkHost.Answer<UToken> answer = SdkHost.call(r -> MNWUser.getInstance().ownLogin(
                "{\"loginType\":\"OWN_ACCOUNT\",\"accountNum\":\"" + accountNum + "\",\"passWord\":\"" + password + "\"}", r));
        return answer.value;
    }

    @Before
    public void setUp() {
        host = SdkHost.start();
        AccountRoutes.Account account = SdkHost.server.accounts.newAccount("rn" + System.nanoTime());
        account.password = "pw";
        login(account.accountNum, "pw");
        dialog = RealNameAuthDialog.newInstance(account.userId);
        dialog.setOnRealNameCallback((status, age, pass) -> events.add(status + "/" + age + "/" + pass));
        dialog.show(host.activity.getSupportFragmentManager(), "real_name_auth");
        // show() only commits the fragment; idling the main looper runs the commit, so
        // requireView() succeeds.
        shadowOf(Looper.getMainLooper()).idle();
        root = dialog.requireView();
    }

    @After
    public void tearDown() {
        SdkHost.server.clock = Clock.systemDefaultZone();
    }

    private void type(int id, String text) {
        ((EditText) root.findViewById(id).findViewById(R.id.etInput)).setText(text);
    }

    private void submit(String name, String idCard) {
        type(R.id.cetRealName, name);
        type(R.id.cetIdCard, idCard);
        root.findViewById(R.id.btnSubmit).performClick();
    }

    private boolean closed() {
        return host.activity.getSupportFragmentManager().findFragmentByTag("real_name_auth") == null;
    }

    @Test
    public void minorInPlayHoursPassesAntiAddiction() {
        // At 20:10 on the fixed Friday the minor is inside play hours. The dialog closes and
        // reports status 3, age 10 and pass true.
        serverTime(20);
        submit(" 李四 ", MINOR_ID);
        // until() moves the looper clock 100 ms a turn and fails after 5 s of real time.
        until(this::closed, 100);
        assertEquals(List.of("3/10/true"), events);
        assertEquals("防沉迷通过,请尽情玩耍吧", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void minorOutsidePlayHoursGetsOnlyTheExitPrompt() {
        // At 10:10 the minor is outside play hours. The dialog still closes, but no callback fires
        // and an anti-addiction fragment is left showing.
        serverTime(10);
        submit("李四", MINOR_ID);
        until(this::closed, 100);
        assertTrue(events.isEmpty());
        assertNotNull(host.activity.getSupportFragmentManager().findFragmentByTag("anti_addiction"));
    }

    @Test
    public void invalidIdCardIsNotSubmitted() {
        // This number differs from ADULT_ID only in its last character and is rejected locally
        // with a toast.
        submit("张三", "110105199001011233");
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        // One character short of 18; it too raises a toast, so two toasts are shown in all.
        submit("张三", "11010519900101123");
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(events.isEmpty());
        assertFalse(closed());
    }

    @Test
    public void submitIsEnabledOnlyWithBothFieldsFilled() {
        View button = root.findViewById(R.id.btnSubmit);
        assertFalse(button.isEnabled());
        type(R.id.cetRealName, "张三");
        assertFalse(button.isEnabled());
        // Whitespace alone counts as empty, so the button stays disabled.
        type(R.id.cetIdCard, "   ");
        assertFalse(button.isEnabled());
        type(R.id.cetIdCard, ADULT_ID);
        assertTrue(button.isEnabled());
        // The clear icon inside the name row empties that field, which must disable the button
        // again.
        root.findViewById(R.id.cetRealName).findViewById(R.id.ivClear).performClick();
        assertFalse(button.isEnabled());
    }
}
