/*
 * Tests how MNWSDK handles its state around login and init. SdkHost inits a fresh SDK for each
 * test and records the codes sent to its listener. UConfigs.state is read and set directly to put
 * the SDK into a given phase.
 */
package com.lorvera.rhsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lorvera.rhsdk.bean.UConfigs;
import com.lorvera.rhsdk.login.OwnSDK;
import com.lorvera.rhsdk.plugin.MNWUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MNWSDKTest {
    private SdkHost host;

    @Before
    public void setUp() {
        host = SdkHost.start();
    }

    @Test
    public void loginBeforeInitReportsTwoAndInits() {
        // The first 1 comes from the init in setUp. Login then reports 2 and inits again, which
        // adds another 1 and leaves state 3.
        UConfigs.state = 0;
        MNWUser.getInstance().login("{\"ThirdLoginPlatform\":\"0\"}");
        assertEquals(List.of(1, 2, 1), host.results);
        assertEquals(3, UConfigs.state);
    }

    @Test
    public void secondLoginWhileLoggingInIsIgnored() {
        MNWUser.getInstance().login("{\"ThirdLoginPlatform\":\"0\"}");
        // Running the queued main-thread work lets the first login reach state 5.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, UConfigs.state);
        MNWUser.getInstance().login("{\"ThirdLoginPlatform\":\"0\"}");
        // An idle looper right after the second call means that call queued nothing.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(List.of(1), host.results);
    }

    @Test
    public void initWhileInitialisingIsTurnedAwayThenWarned() {
        UConfigs.state = 2;
        // Seven init calls while the state is 2: the state stays 2, no code beyond the one from
        // setUp is reported, and a dialog is shown.
        for (int i = 0; i < 7; i++) {
            OwnSDK.getInstance().initSDK(MNWSDK.getInstance().getContext());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, UConfigs.state);
        assertEquals(List.of(1), host.results);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void activityResultReachesEveryRegisteredCallback() {
        List<Integer> seen = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            MNWSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    seen.add(requestCode);
                }
            });
        }
        // Both registered callbacks receive request code 7, so registering a callback adds it
        // instead of replacing the earlier one.
        MNWSDK.getInstance().onActivityResult(7, 0, null);
        assertEquals(List.of(7, 7), seen);
    }
}
