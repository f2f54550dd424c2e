/*
 * Drives each ad network adapter through AdapterHostExample and compares the events the host
 * records. flow runs the whole ad life: load, show, click and close. load stops once loading ends,
 * and show runs an ad that is already loaded. setUp gives each network's SDK one ad under a pos
 * id, with a price, and clears the bid notice lists that the bidding tests read. The shared
 * AdSource has client-side bidding on, which makes adapters report an ECPM and apply a bid floor.
 */
package com.fl.saas;

import static com.fl.saas.AdapterHostExample.flow;
import static com.fl.saas.AdapterHostExample.load;
import static com.fl.saas.AdapterHostExample.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fl.saas.AdapterHostExample.Host;
import com.fl.saas.base.adapter.AdViewAdapter;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.tm.TmSpreadAdapter;
import com.fl.saas.tm.TmTemplateAdapter;
import com.fl.saas.tm.TmVideoAdapter;
import com.fl.saas.xf.customNative.XFInterstitialCustomAdapter;
import com.fl.saas.xf.customNative.XFSpreadCustomAdapter;
import com.fl.saas.zy.ZyBannerAdapter;
import com.fl.saas.zy.ZyInterstitialAdapter;
import com.fl.saas.zy.ZySpreadAdapter;
import com.octopus.ad.Octopus;
import com.shu.priory.IFLYAdSDK;
import com.tianmu.TianmuSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private Activity activity;
    private final AdSource bidding = new AdSource();
    /**
     * Taken once from the SDK singleton; setUp clears it so each test sees only its own notices.
     */
    private final List<String> tmNotices = TianmuSDK.getInstance().getNotices();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With client-side bidding on, adapters report an ECPM and apply the bid floor, as
        // xfBidFloorAndEcpmScaling shows.
        bidding.isC2SBidAd = true;
        tmNotices.clear();
        Octopus.getNotices().clear();
        // Tianmu and Octopus prices are whole ECPMs. The IFLYAdSDK price is multiplied by 100 by
        // the adapters, so 2.5 becomes ecpm 250.
        TianmuSDK.getInstance().putAd("tm-1", 320);
        IFLYAdSDK.putAd("xf-1", 2.5, "https://priory.test/xf-1/landing.html");
        Octopus.putAd("zy-1", 180);
    }

    private List<String> events(AdViewAdapter adapter, String posId) {
        // The app id is the pos id's first two characters plus "-app", so "tm-1" gives "tm-app".
        return flow(activity, adapter, posId.substring(0, 2) + "-app", posId, bidding).events;
    }

    private static List<String> list(String... items) {
        return Arrays.asList(items);
    }

    @Test
    public void tmSpreadShowsCountsDownAndGivesMaterial() {
        TmSpreadAdapter adapter = new TmSpreadAdapter();
        assertEquals(list("ecpm 320", "spread loaded", "show", "click", "close"), events(adapter, "tm-1"));
        // The material comes from the ad put in for tm-1. Its package name turns the hyphen into
        // an underscore, and the deeplink embeds the pos id.
        assertTrue(adapter.getAdMaterialData().toString().startsWith("advertiser 25"));
        assertTrue(adapter.getAdMaterialData().dataJson.contains("\"appPackageName\":\"test.app.tm_1\""));
        assertTrue(adapter.getMaterialJson().contains("\"deeplinkUrl\":\"tianmu://ad/tm-1\""));
    }

    @Test
    public void tmVideoRewardsAfterTheVideo() {
        TmVideoAdapter adapter = new TmVideoAdapter();
        // The video adapter reports reward after click and before close, where the spread adapter
        // reports spread loaded instead of loaded.
        assertEquals(list("ecpm 320", "loaded", "show", "click", "reward", "close"), events(adapter, "tm-1"));
        assertTrue(adapter.getAdMaterialData().dataJson.contains("\"title\":\"Tianmu ad tm-1\""));
    }

    @Test
    public void tmTemplateLoadsTheExpressAd() {
        assertEquals(list("ecpm 320", "loaded", "impression", "click", "close"), events(new TmTemplateAdapter(), "tm-1"));
    }

    @Test
    public void xfSpreadOpensTheLandingPage() {
        // The click opens the landing URL given in setUp, which shows up as the next activity
        // started.
        assertEquals(list("ecpm 250", "spread loaded", "impression", "click", "close"), events(new XFSpreadCustomAdapter(), "xf-1"));
        assertEquals("https://priory.test/xf-1/landing.html",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void xfInterstitialShowsOverTheActivity() {
        assertEquals(list("ecpm 250", "loaded", "impression", "click", "close"), events(new XFInterstitialCustomAdapter(), "xf-1"));
    }

    @Test
    public void zyBannerLoadsWithItsView() {
        assertEquals(list("ecpm 180", "loaded", "show", "click", "close"), events(new ZyBannerAdapter(), "zy-1"));
    }

    @Test
    public void zyInterstitialAsksForAnotherAfterClose() {
        // Only the interstitial adds re-request, and it comes after close.
        assertEquals(list("ecpm 180", "loaded", "show", "click", "close", "re-request"), events(new ZyInterstitialAdapter(), "zy-1"));
    }

    @Test
    public void zySpreadGivesMaterialFromTheServerResponse() {
        ZySpreadAdapter adapter = new ZySpreadAdapter();
        assertEquals(list("ecpm 180", "spread loaded", "show", "click", "close"), events(adapter, "zy-1"));
        assertTrue(adapter.getAdMaterialData().toString().startsWith("advertiser 24"));
        assertTrue(adapter.getAdMaterialData().dataJson.contains("\"landingPageUrl\":\"https://octopus.test/zy-1/landing.html\""));
        assertTrue(adapter.getMaterialJson().contains("\"title\":\"Octopus ad zy-1\""));
    }

    @Test
    public void biddingNoticesAndZyWinnerNames() {
        TmSpreadAdapter early = new TmSpreadAdapter();
        early.biddingResult(true, 300, 0, 0);            // no ad received yet: nothing to notify
        load(activity, early, "tm-app", "tm-1", bidding).events.clear();
        // After load, a win is passed on with its price, as "tm-1 win 320".
        early.biddingResult(true, 320, 0, 0);
        TmVideoAdapter video = new TmVideoAdapter();
        load(activity, video, "tm-app", "tm-1", bidding);
        // A Tianmu loss sends the winning price 400, and reason 2 comes out as reason 1.
        video.biddingResult(false, 400, 320, 2);
        assertEquals(list("tm-1 win 320", "tm-1 loss 400 reason 1"), tmNotices);

        ZyBannerAdapter banner = new ZyBannerAdapter();
        load(activity, banner, "zy-app", "zy-1", bidding);
        banner.biddingResult(true, 180, 0, 0);
        // Each Octopus loss reason maps to a name in loop order, from 1 as CSJ through 10 as QM,
        // always with 1002 and price 200.
        for (int reason : new int[]{1, 2, 3, 4, 5, 6, 7, 10}) {
            banner.biddingResult(false, 200, 180, reason);
        }
        assertEquals(list("zy-1 win 180", "zy-1 loss 200 1002 CSJ", "zy-1 loss 200 1002 GDT", "zy-1 loss 200 1002 KUAISHOU",
                "zy-1 loss 200 1002 JD", "zy-1 loss 200 1002 OTHER", "zy-1 loss 200 1002 BAIDU", "zy-1 loss 200 1002 SIGMOB",
                "zy-1 loss 200 1002 QM"), Octopus.getNotices());
    }

    @Test
    public void xfBidFloorAndEcpmScaling() {
        IFLYAdSDK.putAd("xf-cheap", 0.005, "https://priory.test/cheap");
        IFLYAdSDK.putAd("xf-odd", 1.239, "https://priory.test/odd");
        // A floor of 5 against the 2.5 ad gives error 70003.
        bidding.bidfloor = 5;
        assertEquals(list("error 70003 no ad at or above the bid floor 5.0"), load(activity, new XFSpreadCustomAdapter(), "xf-app", "xf-1", bidding).events);
        bidding.bidfloor = 0;   // no floor set: 0.01 goes out
        // The 0.005 price of xf-cheap is below that 0.01 floor, so this load fails as well.
        assertEquals(list("error 70003 no ad at or above the bid floor 0.01"), load(activity, new XFSpreadCustomAdapter(), "xf-app", "xf-cheap", bidding).events);
        // 1.239 times 100 is 123.9, which is reported as 123: the ECPM is cut off, not rounded.
        assertEquals(list("ecpm 123", "spread loaded"), load(activity, new XFSpreadCustomAdapter(), "xf-app", "xf-odd", bidding).events);
        // without client-side bidding there is no floor and no ECPM
        assertEquals(list("spread loaded"), load(activity, new XFSpreadCustomAdapter(), "xf-app", "xf-cheap", new AdSource()).events);
    }

    @Test
    public void destroyKeepsOnlyACachedAd() {
        // With cache true the destroyed video still shows; with cache false, show ends in error
        // 400.
        for (boolean cache : new boolean[]{true, false}) {
            TmVideoAdapter video = new TmVideoAdapter();
            Host host = load(activity, video, "tm-app", "tm-1", bidding);
            video.setCache(cache);
            video.destroy();
            show(activity, video, host);
            assertEquals(cache ? "show" : "show error 400 暂无可用激励视频广告，请等待缓存加载或者重新刷新",
                    host.events.get(host.events.size() - 1));

            ZyInterstitialAdapter interstitial = new ZyInterstitialAdapter();
            load(activity, interstitial, "zy-app", "zy-1", bidding);
            interstitial.setCache(cache);
            interstitial.destroy();
            // A win after destroy is reported only when the ad was cached, so a single "zy-1 win
            // 180" appears across both passes.
            interstitial.biddingResult(true, 180, 0, 0);
        }
        assertEquals(list("zy-1 win 180"), Octopus.getNotices());
    }

    @Test
    public void loadErrorsBecomeYdErrors() {
        // An unknown pos id puts each network's own code in the error event: -3 for Tianmu, 70002
        // for IFLYAdSDK and 20412/2 for Octopus.
        assertEquals(list("error -3 no ad for pos id tm-none"), load(activity, new TmSpreadAdapter(), "tm-app", "tm-none", bidding).events);
        assertEquals(list("error -3 no ad for pos id tm-none"), load(activity, new TmTemplateAdapter(), "tm-app", "tm-none", bidding).events);
        assertEquals(list("error 70002 no ad for ad unit xf-none"), load(activity, new XFInterstitialCustomAdapter(), "xf-app", "xf-none", bidding).events);
        assertEquals(list("error 20412/2 onAdFailedToLoad"), load(activity, new ZyBannerAdapter(), "zy-app", "zy-none", bidding).events);
    }
}
