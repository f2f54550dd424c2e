package com.lorvera.rhsdk.recreate.user;

import static com.lorvera.rhsdk.recreate.util.AppErrorUtil.AppError.TOKEN_INVALID;
import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.SdkHost;
import com.lorvera.rhsdk.bean.IdentityInfo;
import com.lorvera.rhsdk.verify.UToken;
import com.zentelio.smarttask.base.ISmartCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Map;
import java.util.function.BiConsumer;

@RunWith(RobolectricTestRunner.class)
public class MiniUserTaskClientTest {
    private MiniUserTaskClient client;

    @Before
    public void setUp() {
        SdkHost.start();
        client = MiniUserTaskClient.getInstance(MNWSDK.getInstance().isIsTest());
    }

    @After
    public void tearDown() {
        SdkHost.server.clock = Clock.systemDefaultZone();
    }

    @Test
    public void logoutEndsTheToken() {
        String token = account("own_gina", null);
        assertTrue(call(client::doLogout, token).isSuccess());
        assertEquals(TOKEN_INVALID.getCode(), call(client::doLogout, token).getCode());
    }

    @Test
    public void playTimeAndAntiAddictionFollowAgeAndClock() {
        String minor = account("own_hank", "110101201506010029");
        String adult = account("own_ivy", "110101199003070011");
        at(LocalDateTime.of(2026, 1, 2, 20, 30));
        assertEquals(1800, call(client::getRemainPlayTime, minor).getData().getRemainTime());
        assertEquals(1, call(client::antiAddiction, minor).getData().getAntiAddictionResult());
        at(LocalDateTime.of(2026, 1, 5, 10, 0));
        assertEquals(0, call(client::getRemainPlayTime, minor).getData().getRemainTime());
        assertEquals(2, call(client::antiAddiction, minor).getData().getAntiAddictionResult());
        assertEquals(1, call(client::antiAddiction, adult).getData().getAntiAddictionResult());
        assertEquals(TOKEN_INVALID.getCode(), call(client::getRemainPlayTime, "nope").getCode());
    }

    @Test
    public void thirdUserListIsTheAccountsBindList() {
        String token = account("own_jack", null);
        SdkHost.server.accounts.byToken(token).thirdInfos.add(Map.of("thirdPlatform", "WEIXIN", "thirdUserName", "wx_jack"));
        assertTrue(new Gson().toJson(call(client::queryThirdUserList, token).getData()).contains("wx_jack"));
        assertEquals(TOKEN_INVALID.getCode(), call(client::queryThirdUserList, "nope").getCode());
    }

    private String account(String name, String idCard) {
        String token = SdkHost.<UToken>call(r -> MNWSDK.getInstance().registerAccount(name, "pw", r)).value.getUnifiedToken();
        if (idCard != null) {
            IdentityInfo info = new IdentityInfo();
            info.setUserId(MNWSDK.getInstance().getUToken().getUserId());
            info.setIdName("李四");
            info.setIdCard(idCard);
            assertTrue(call(client::realNameAuth, info).isSuccess());
        }
        return token;
    }

    private static void at(LocalDateTime time) {
        SdkHost.server.clock = Clock.fixed(time.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    /** Makes the call and waits for its answer. */
    private static <A, R> R call(BiConsumer<A, ISmartCallback<R>> request, A arg) {
        Object[] answer = new Object[1];
        request.accept(arg, new ISmartCallback<R>() {
            @Override
            public void onSucceed(R response) {
                answer[0] = response;
            }

            @Override
            public void onFailed(Throwable throwable) {
                answer[0] = throwable;
            }
        });
        SdkHost.await(() -> answer[0] != null);
        @SuppressWarnings("unchecked") R response = (R) answer[0];
        return response;
    }
}
