/*
 * Tests AdServiceFactory against WindMillAd ads that setUp registers per placement. init reads the
 * service class name from the mini_ad_config.json asset, registers channel 0 as a reward video and
 * channel 1 as a native ad, and initialises platform 0. ready asks isReadyImpl, records the load
 * outcome and, on success, runs the given action, which usually shows the ad. The events list
 * holds the listener callbacks as strings in order. idle runs the main looper so posted callbacks
 * fire before the assertions.
 */
package com.zentelio.miniworld.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.windmill.sdk.WindMillAd;
import com.zentelio.miniworld.ad.internal.AdActionWorker;
import com.zentelio.miniworld.ad.internal.AdApi;
import com.zentelio.miniworld.ad.internal.AdNativeBridge;
import com.zentelio.miniworld.ad.internal.StreamUtils;
import com.zentelio.miniworld.lib_sigmob_ad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Drives the framework the way MiniAdService does: platform 0, reward position 0. */
@RunWith(RobolectricTestRunner.class)
public class AdServiceFactoryTest {
    /**
     * The factory is a singleton, so configuration from earlier tests can remain.
     */
    private final AdServiceFactory factory = AdServiceFactory.getInstance();
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindMillAd.sharedAds().addAd("reward-7", "Coins", "Watch for coins");
        // Two ads under one native placement: the first load shows Game A's text, and the next
        // shows Game B's.
        WindMillAd.sharedAds().addAd("native-7", "Game A", "Play A");
        WindMillAd.sharedAds().addAd("native-7", "Game B", "Play B");
    }

    private void init(String rewardId) throws Exception {
        String service = StreamUtils.assetToJson(activity, "mini_ad_config.json").optString("pluginService");
        // The reward placement id is the test's parameter, so unknownPlacementFailsTheLoad can
        // name a missing one.
        factory.registerConfig(new AdConfig().setAppId("app-7").setPlatformId(0).setServiceClassName(service)
                .setChannel(0, new AdConfig.ChannelId(rewardId, AdActionWorker.IAdType.r_video))
                .setChannel(1, new AdConfig.ChannelId("native-7", AdActionWorker.IAdType.native_ad)));
        factory.initImpl(activity, 0, true);
    }

    private AdApi.MiniAdShowListener showListener() {
        return new AdApi.MiniAdShowListener() {
            // Kept between adReward and adClose, so the close event records 0 after a reward and
            // -1 otherwise.
            private boolean reward;

            @Override
            public void adShowFailed(int code, String msg) {
                events.add("showFailed " + code + " " + msg);
            }

            @Override
            public void adReward(boolean reward) {
                this.reward = reward;
                events.add("reward " + reward);
            }

            @Override
            public void adClose() {
                events.add("close " + (reward ? "0" : "-1"));
            }
        };
    }

    private void ready(int platformId, int positionId, Runnable onLoaded) {
        factory.isReadyImpl(activity, platformId, positionId, new AdApi.MiniAdLoadListener() {
            @Override
            public void loadAdSuccess() {
                events.add("loaded");
                onLoaded.run();
            }

            @Override
            public void loadAdFair(int code, String msg) {
                events.add("loadFailed " + code + " " + msg);
            }
        });
        // Idles so that callbacks posted by the load arrive before ready returns.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readyThenShowRewardsThenCloses() throws Exception {
        init("reward-7");
        ready(0, 0, () -> factory.showAdImpl(activity, 0, 0, showListener()));
        idle();
        assertEquals(List.of("loaded", "reward true", "close 0"), events);

        events.clear();
        // A show with no new load fails, because the earlier show used up the loaded video.
        factory.showAdImpl(activity, 0, 0, showListener());
        assertEquals(List.of("showFailed -1 reward video not loaded"), events);
    }

    @Test
    public void unknownPlacementFailsTheLoad() throws Exception {
        init("reward-missing");
        ready(0, 0, () -> factory.showAdImpl(activity, 0, 0, showListener()));
        // The load fails with the listed code and message naming the placement, and the show
        // action never runs.
        assertEquals(List.of("loadFailed 600204 no ad for placement reward-missing"), events);
    }

    @Test
    public void readyAndShowBeforeInitFail() {
        // Platform 9 is registered but never initialised, so both the ready and the show calls
        // fail with "not init", and onLoaded never runs.
        factory.registerConfig(new AdConfig().setAppId("app-9").setPlatformId(9));
        ready(9, 0, () -> events.add("unexpected"));
        factory.showAdImpl(activity, 9, 0, showListener());
        assertEquals(List.of("loadFailed -1 ad position 9/0 not init", "showFailed -1 ad position 9/0 not init"), events);
    }

    @Test
    public void personalisationReachesTheInitWorker() throws Exception {
        // The setting made before init must reach WindMillAd during init; after that, each update
        // is applied at once.
        AdNativeBridge.updateUserPersonalize(false);
        init("reward-7");
        assertFalse(WindMillAd.sharedAds().isPersonalizedAdvertisingOn());

        AdNativeBridge.updateUserPersonalize(true);
        assertTrue(WindMillAd.sharedAds().isPersonalizedAdvertisingOn());
        AdNativeBridge.updateUserPersonalize(false);
        assertFalse(WindMillAd.sharedAds().isPersonalizedAdvertisingOn());
    }

    @Test
    public void nativeAdLoadsThenShowsInTheActivity() throws Exception {
        init("reward-7");
        ViewGroup content = activity.findViewById(android.R.id.content);
        ready(0, 1, () -> factory.showAdImpl(activity, 0, 1, showListener()));
        idle();
        assertEquals(List.of("loaded"), events);
        // The shown native ad is the last child added to the activity's content root.
        ViewGroup shown = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals("Play A", ((TextView) shown.findViewById(R.id.show_tv)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ad_tip_tv).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.logo_iv).getVisibility());

        // A second load and show reuse the same container, replacing its single child with the
        // next ad's text.
        ready(0, 1, () -> factory.showAdImpl(activity, 0, 1, showListener()));
        assertSame(shown, content.getChildAt(content.getChildCount() - 1));
        assertEquals(1, shown.getChildCount());
        assertEquals("Play B", ((TextView) shown.findViewById(R.id.show_tv)).getText().toString());
    }
}
