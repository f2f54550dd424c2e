/*
 * Sets the SDK up the way a host app would and records what it reports. start resets the SDK's
 * state and token, points MNWRH_HOST_URL at the shared GameServer, registers a new instance as the
 * listener and inits with a new FragmentActivity. await and call let tests wait for asynchronous
 * answers by running the main looper. weChatReply builds the Intent in which a WeChat reply
 * arrives.
 */
package com.lorvera.rhsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.lorvera.rhsdk.bean.UConfigs;
import com.lorvera.rhsdk.plugin.IMNWEventResponse;
import com.lorvera.rhsdk.verify.URealNameInfo;
import com.lorvera.rhsdk.verify.UToken;
import com.zentelio.server.GameServer;

import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Does the host's part for tests: the server stand-in, the host URL setting, MNWSDK.init, and a listener that records. */
public class SdkHost implements IMNWActivitySDKListener {
    /**
     * One server for the whole test run, shared by every host; tests also read its account and
     * third-login tables.
     */
    public static final GameServer server = GameServer.get();
    /**
     * Copy-on-write lists let the test thread read while listener calls add from any thread.
     * results and messages grow together, so index i of each belongs to the same call.
     */
    public final List<Integer> results = new CopyOnWriteArrayList<>();
    public final List<String> messages = new CopyOnWriteArrayList<>();
    public final List<UToken> auths = new CopyOnWriteArrayList<>();
    public FragmentActivity activity;

    /** As in a new process: no state, no token; then init. */
    public static SdkHost start() {
        UConfigs.state = 0;
        MNWSDK.getInstance().updateUToken(null);
        // Set before init, because a client built from this setting keeps the URL it was built
        // with.
        System.setProperty("MNWRH_HOST_URL", server.hostUrl());
        SdkHost host = new SdkHost();
        // The listener is registered before init, so the result of init itself reaches results.
        MNWSDK.getInstance().setSDKListener(host);
        host.activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MNWSDK.getInstance().init(host.activity);
        return host;
    }

    /** Runs the main looper until the condition holds, for 5 s at most. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs queued main-thread tasks such as Retrofit callbacks, and yield gives
            // other threads a turn before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** Starts a call and waits for its answer. */
    public static <T> Answer<T> call(Consumer<IMNWEventResponse<T>> request) {
        Answer<T> answer = new Answer<>();
        request.accept(answer);
        // Returns once either callback has fired; the caller reads value, or code and msg, to tell
        // which one did.
        await(() -> answer.done);
        return answer;
    }

    public static class Answer<T> implements IMNWEventResponse<T> {
        /**
         * Volatile, so the waiting loop sees a write made on another thread. value, code and msg
         * are written before done, so they are visible once done reads true.
         */
        public volatile boolean done;
        public T value;
        public int code;
        public String msg;

        @Override
        public void onSucceed(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            code = errorCode;
            msg = errorMsg;
            done = true;
        }
    }

    @Override
    public void onResult(int errorCode, String errorMsg) {
        results.add(errorCode);
        messages.add(errorMsg);
    }

    @Override public void onLogout() { }
    @Override public void onRealNameResult(URealNameInfo info) { }

    @Override public void onLoginResult(String loginInfo) { }
    @Override public void onSwitchAccount() { }
    @Override public void onSwitchAccount(String type) { }
    @Override public void onAuthResult(UToken uToken) { auths.add(uToken); }
    @Override public void onCancelQuitResult() { }
    @Override public void onSureQuitResult() { }

    /** WeChat's reply as it starts one of our activities: the response's bundle plus the marks of a message from WeChat. */
    public static Intent weChatReply(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, 0, "com.tencent.mm"));
    }
}
