package com.zentelio.open.component;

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
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RealNameAuthDialogTest {
    static final String ADULT_ID = "110105199001011232", MINOR_ID = "110105201506011238";
    private SdkHost host;
    private AccountRoutes.Account account;
    private RealNameAuthDialog dialog;
    private View root;
    private final List<String> events = new ArrayList<>();

    /** Friday 2 January 2026 at the given hour: minors may play from 20:00 to 21:00. */
    static void serverTime(int hour) {
        SdkHost.server.clock = Clock.fixed(LocalDateTime.of(2026, 1, 2, hour, 10).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    /** Runs the main looper, 100 ms of its time a turn, until the condition holds (5 s at most). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(2);
        }
    }

    static UToken login(String accountNum, String password) {
        SdkHost.Answer<UToken> answer = SdkHost.call(r -> MNWUser.getInstance().ownLogin(
                "{\"loginType\":\"OWN_ACCOUNT\",\"accountNum\":\"" + accountNum + "\",\"passWord\":\"" + password + "\"}", r));
        return answer.value;
    }

    @Before
    public void setUp() {
        host = SdkHost.start();
        account = SdkHost.server.accounts.newAccount("rn" + System.nanoTime());
        account.password = "pw";
        login(account.accountNum, "pw");
        dialog = RealNameAuthDialog.newInstance(account.userId);
        dialog.setOnRealNameCallback((status, age, pass) -> events.add(status + "/" + age + "/" + pass));
        dialog.show(host.activity.getSupportFragmentManager(), "real_name_auth");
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
    public void adultIsReportedWithoutAntiAddictionCheck() throws Exception {
        serverTime(10);
        submit("张三", ADULT_ID);
        until(this::closed);
        assertEquals(List.of("2/36/false"), events);
        assertEquals(2, account.realNameAuthStatus);
    }

    @Test
    public void minorInPlayHoursPassesAntiAddiction() throws Exception {
        serverTime(20);
        submit(" 李四 ", MINOR_ID);
        until(this::closed);
        assertEquals(List.of("3/10/true"), events);
        assertEquals("防沉迷通过,请尽情玩耍吧", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void minorOutsidePlayHoursGetsOnlyTheExitPrompt() throws Exception {
        serverTime(10);
        submit("李四", MINOR_ID);
        until(this::closed);
        assertTrue(events.isEmpty());
        assertNotNull(host.activity.getSupportFragmentManager().findFragmentByTag("anti_addiction"));
    }

    @Test
    public void invalidIdCardIsNotSubmitted() {
        submit("张三", "110105199001011233");
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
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
        type(R.id.cetIdCard, "   ");
        assertFalse(button.isEnabled());
        type(R.id.cetIdCard, ADULT_ID);
        assertTrue(button.isEnabled());
        root.findViewById(R.id.cetRealName).findViewById(R.id.ivClear).performClick();
        assertFalse(button.isEnabled());
    }
}
