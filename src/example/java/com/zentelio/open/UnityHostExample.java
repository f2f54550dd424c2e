package com.zentelio.open;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.unity3d.player.UnityPlayer;
import com.zentelio.open.login.api.MiniLoginUnityConnector;
import com.zentelio.server.GameServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * Does Unity's part under Robolectric: the game's activity, the server stand-in at the host URL, and each
 * request (a CallInfo as JSON, one a line, from the file named first or from stdin; # starts a note) sent to
 * MiniLoginUnityConnector.call. UnityPlayer prints every reply and event.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("unity.requests", args.length > 0 ? args[0] : "");
        Result result = JUnitCore.runClasses(UnityHostExample.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void sendRequests() throws Exception {
        System.setProperty("MNWRH_HOST_URL", GameServer.get().hostUrl());
        UnityPlayer.currentActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String file = System.getProperty("unity.requests");
        try (BufferedReader in = new BufferedReader(file.isEmpty() ? new InputStreamReader(System.in) : new FileReader(file))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    System.out.println("[Unity] -> " + line);
                    MiniLoginUnityConnector.call(line);
                    // the game runs on for 2 s: the server's answers and the main thread's work arrive
                    for (int i = 0; i < 20; i++) {
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                        Thread.sleep(10);
                    }
                }
            }
        }
    }
}
