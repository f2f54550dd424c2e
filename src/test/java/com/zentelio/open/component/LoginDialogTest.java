/*
 * Robolectric tests that drive the login dialog through its real views against the game server
 * that SdkHost starts. setUp creates a fresh account with a known password before each test.
 * open() attaches the success listener, shows the dialog under the tag "login_dialog" and drains
 * the main looper so the view exists. accountLogin() fills the two nested input fields and clicks
 * the login button, and every successful login lands in the logins list.
 */
package com.zentelio.open.component;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvera.rhsdk.SdkHost;
import com.lorvera.rhsdk.verify.UToken;
import com.tencent.smtt.sdk.WebView;
import com.zentelio.open.component.login.LoginDialog;
import com.zentelio.open.login.R;
import com.zentelio.server.AccountRoutes;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    private SdkHost host;
    private AccountRoutes.Account account;
    private final List<UToken> logins = new ArrayList<>();

    @Before
    public void setUp() {
        host = SdkHost.start();
        // The nanoTime suffix gives each test a new account name on the server.
        account = SdkHost.server.accounts.newAccount("ld" + System.nanoTime());
        account.password = "secret";
    }

    /**
     * Showing a DialogFragment only queues a fragment commit; getDialog() and requireView() work
     * only after the main looper has been idled.
     */
    private View open(LoginDialog dialog) {
        dialog.setOnLoginSuccessListener(logins::add);
        assertTrue(dialog.reallyShow(host.activity.getSupportFragmentManager(), "login_dialog"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        return dialog.requireView();
    }

    /**
     * Each form row is a compound view, so the row is found first and then its inner etInput
     * field.
     */
    private void accountLogin(View root, String password) {
        ((EditText) root.findViewById(R.id.cetAccount).findViewById(R.id.etInput)).setText(account.accountNum);
        ((EditText) root.findViewById(R.id.cetPassword).findViewById(R.id.etInput)).setText(password);
        root.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void refusedLoginShowsTheServerMessageAndStaysOpen() {
        View root = open(LoginDialog.newInstance(true, false, false, false, null));
        accountLogin(root, "wrong");
        // The refusal is awaited until the latest toast carries the server's message, and the
        // dialog must still be found by its tag afterwards.
        SdkHost.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logins.isEmpty());
        assertNotNull(host.activity.getSupportFragmentManager().findFragmentByTag("login_dialog"));
    }

    @Test
    public void opensWithTheSwitchedOnWaysAndPrivacyLinks() throws Exception {
        // With these flags the asserts below expect the account form and the WeChat button hidden,
        // and the QQ and TapTap buttons shown. The array gives one privacy link as a name and a
        // url.
        LoginDialog dialog = LoginDialog.newInstance(false, true, false, true,
                new JSONArray("[{\"name\":\"隐私政策\",\"url\":\"http://127.0.0.1/privacy.html\"}]"));
        View root = open(dialog);
        assertEquals(View.GONE, root.findViewById(R.id.llAccount).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnQQ).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.btnWx).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnTap).getVisibility());
        TextView link = (TextView) ((ViewGroup) root.findViewById(R.id.llPrivacy)).getChildAt(0);
        assertEquals("隐私政策", link.getText().toString());
        link.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The link opens a fragment tagged "agreement" inside the dialog, so it is looked up in
        // the child fragment manager, not the activity's.
        Fragment agreement = dialog.getChildFragmentManager().findFragmentByTag("agreement");
        assertEquals("隐私政策", ((TextView) agreement.requireView().findViewById(R.id.tvTitle)).getText().toString());
        // The shadow that records the last loaded URL sits on the platform android.webkit.WebView,
        // reached through this WebView's getView().
        assertEquals("http://127.0.0.1/privacy.html", shadowOf((android.webkit.WebView)
                ((WebView) agreement.requireView().findViewById(R.id.webView)).getView()).getLastLoadedUrl());
    }
}
