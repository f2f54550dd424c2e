/*
 * Checks that MiniUserTaskClient's third-party user query returns the bind list stored on the
 * account in the fake server, and that an unknown token comes back as a TOKEN_INVALID response.
 * The call helper turns the callback API into a blocking call by waiting for either callback to
 * store its value.
 */
package com.lorvera.rhsdk.recreate.user;

import static com.lorvera.rhsdk.recreate.util.AppErrorUtil.AppError.TOKEN_INVALID;
import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.SdkHost;
import com.lorvera.rhsdk.verify.UToken;
import com.zentelio.smarttask.base.ISmartCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.function.BiConsumer;

@RunWith(RobolectricTestRunner.class)
public class MiniUserTaskClientTest {
    private MiniUserTaskClient client;

    @Before
    public void setUp() {
        SdkHost.start();
        // The client is obtained with the SDK's test flag, matching how the SDK itself is
        // configured.
        client = MiniUserTaskClient.getInstance(MNWSDK.getInstance().isIsTest());
    }

    @Test
    public void thirdUserListIsTheAccountsBindList() {
        String token = SdkHost.<UToken>call(r -> MNWSDK.getInstance().registerAccount("own_jack", "pw", r)).value.getUnifiedToken();
        // The bind entry is added straight onto the server's account record, with no client call.
        SdkHost.server.accounts.byToken(token).thirdInfos.add(Map.of("thirdPlatform", "WEIXIN", "thirdUserName", "wx_jack"));
        assertTrue(new Gson().toJson(call(client::queryThirdUserList, token).getData()).contains("wx_jack"));
        // The bad token arrives through onSucceed as a response carrying an error code, not as a
        // throwable.
        assertEquals(TOKEN_INVALID.getCode(), call(client::queryThirdUserList, "nope").getCode());
    }

    /** Makes the call and waits for its answer. */
    private static <A, R> R call(BiConsumer<A, ISmartCallback<R>> request, A arg) {
        // The slot holds the response or the throwable, whichever callback stored one; await
        // returns once it is non-null.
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
