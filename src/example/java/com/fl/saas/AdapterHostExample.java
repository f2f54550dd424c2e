/*
 * Drives each ad adapter through the host side of its life under Robolectric and prints what it
 * reports. The test seeds the SDKs' ad inventory and hands each adapter to run, which calls flow.
 * flow calls load to give the adapter its ids, source and a Host listener and start it. If
 * something loaded, flow then calls show, taps the title and idles the main looper. Host collects
 * every event in order and keeps the data of the latest event ending in "loaded". After flow, run
 * settles the bid when something showed, prints ECPM and material, then destroys the adapter and
 * empties the content view.
 */
package com.fl.saas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fl.saas.base.adapter.AdEventListener;
import com.fl.saas.base.adapter.AdViewAdapter;
import com.fl.saas.base.adapter.AdViewInterstitialAdapter;
import com.fl.saas.base.adapter.AdViewVideoAdapter;
import com.fl.saas.base.bidding.BiddingResult;
import com.fl.saas.base.inner.InnerNativeAdapter;
import com.fl.saas.base.interfaces.AdMaterial;
import com.fl.saas.base.interfaces.AdMaterialJson;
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

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Does the mediation host's part for each adapter under Robolectric: loads, shows, taps, bids, and prints what happened. */
@RunWith(RobolectricTestRunner.class)
public class AdapterHostExample {

    /**
     * Runs this class through JUnitCore outside a test runner, prints each failure's trace and
     * exits with 0 only when every test passed.
     */
    public static void main(String[] args) {
        // Set before JUnitCore starts, so Robolectric sees it when the runner is created.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AdapterHostExample.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void loadAndShowEachAdapter() {
        // One activity, taken through its lifecycle by setup, serves all nine runs, so run empties
        // its content view after each.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One shared source, marked as a client-side bidding ad, is passed to every adapter.
        AdSource bidding = new AdSource();
        bidding.isC2SBidAd = true;
        // what the SDKs' ad servers have
        TianmuSDK.getInstance().putAd("tm-splash", 320);
        TianmuSDK.getInstance().putAd("tm-reward", 540);
        TianmuSDK.getInstance().putAd("tm-template", 210);
        IFLYAdSDK.putAd("xf-spread", 2.5, "https://priory.test/xf-spread/landing.html");
        IFLYAdSDK.putAd("xf-interstitial", 1.239, "https://priory.test/xf-interstitial/app.apk");
        Octopus.putAd("zy-banner", 180);
        Octopus.putAd("zy-interstitial", 260);
        Octopus.putAd("zy-splash", 400);

        // The last argument says whether the host reports a win: only the tm splash and zy banner
        // runs win, and every other run is reported as lost.
        run(activity, new TmSpreadAdapter(), "tm-app", "tm-splash", bidding, true);
        run(activity, new TmVideoAdapter(), "tm-app", "tm-reward", bidding, false);
        run(activity, new TmTemplateAdapter(), "tm-app", "tm-template", bidding, false);
        run(activity, new XFSpreadCustomAdapter(), "xf-app", "xf-spread", bidding, false);
        run(activity, new XFInterstitialCustomAdapter(), "xf-app", "xf-interstitial", bidding, false);
        run(activity, new ZyBannerAdapter(), "zy-app", "zy-banner", bidding, true);
        run(activity, new ZyInterstitialAdapter(), "zy-app", "zy-interstitial", bidding, false);
        run(activity, new ZySpreadAdapter(), "zy-app", "zy-splash", bidding, false);
        // zy-unknown is not among the seeded pos ids. If no event ends in "loaded", flow skips
        // showing and tapping, and run skips the bid result.
        run(activity, new ZySpreadAdapter(), "zy-app", "zy-unknown", bidding, false);
        // Printed once, after all runs rather than per adapter.
        System.out.println("Tianmu notices: " + TianmuSDK.getInstance().getNotices());
        System.out.println("Octopus notices: " + Octopus.getNotices());
    }

    /**
     * Runs one adapter end to end and prints its record. A win reports the adapter's own ECPM as
     * the winning price. A loss reports ECPM + 100, so an adapter at 320 is told 420 beat it.
     */
    private static void run(Activity activity, AdViewAdapter adapter, String appId, String posId, AdSource source, boolean win) {
        System.out.println("== " + adapter.getClass().getSimpleName() + ", pos id " + posId);
        Host host = flow(activity, adapter, appId, posId, source);
        System.out.println("  showing: " + host.shown);
        // host.shown is empty when nothing loaded or the shown views hold no TextView, and no bid
        // result is sent then.
        if (!host.shown.isEmpty() && adapter instanceof BiddingResult) {
            // Passed as the third argument in both cases; the second is this value on a win and
            // this value plus 100 on a loss.
            int ecpm = adapter.getECPM();
            ((BiddingResult) adapter).biddingResult(win, win ? ecpm : ecpm + 100, ecpm, 2);
        }
        System.out.println("  events: " + host.events);
        // Read after biddingResult, so any change it makes to the ECPM shows here.
        System.out.println("  ECPM: " + adapter.getECPM());
        if (adapter instanceof AdMaterial) {
            System.out.println("  material data: " + ((AdMaterial) adapter).getAdMaterialData());
        }
        if (adapter instanceof AdMaterialJson) {
            System.out.println("  material JSON: " + ((AdMaterialJson) adapter).getMaterialJson());
        }
        // The adapter is destroyed before its views go; the content is then emptied so texts in
        // the next run sees only that adapter's views.
        adapter.destroy();
        ((ViewGroup) activity.findViewById(android.R.id.content)).removeAllViews();
    }

    /** The host's record of one adapter: its events in order, what it loaded and the text it showed. */
    static class Host implements AdEventListener {
        /**
         * Every event in arrival order: the name alone for loaded events or null data, otherwise
         * the name, a space and the data.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Data of the latest event whose name ends in "loaded"; show picks the way to display by
         * its type.
         */
        Object loaded;
        /**
         * Stays "" unless flow fills it after show.
         */
        String shown = "";

        @Override
        public void onEvent(AdViewAdapter adapter, String event, Object data) {
            // Any event name ending in "loaded" counts, whatever comes before it.
            if (event.endsWith("loaded")) {
                loaded = data;
            }
            // Loaded events log their name only, because their data is kept in loaded; an event
            // "x" with data 3 logs as "x 3".
            events.add(data == null || event.endsWith("loaded") ? event : event + " " + data);
        }
    }

    /** Loads; if something loaded, shows it, taps its title, lets splash countdowns and videos run out and taps
     *  the close word. */
    static Host flow(Activity activity, AdViewAdapter adapter, String appId, String posId, AdSource source) {
        Host host = load(activity, adapter, appId, posId, source);
        // Shows only when some event ended in "loaded"; otherwise the host comes back with just
        // its events.
        if (host.events.stream().anyMatch(e -> e.endsWith("loaded"))) {
            show(activity, adapter, host);
            // Captured before any tap, so it records what was on screen right after show.
            host.shown = texts(activity.findViewById(android.R.id.content));
            tap(activity, posId);   // the ad's title names its pos id
            // Twenty seconds of main-looper time let posted countdowns and video playback finish
            // before the close tap.
            idle(20);
            // tap returns false and nothing is clicked when no view holds the close word.
            tap(activity, "关闭");
        }
        return host;
    }

    /**
     * Every id, the source and the listener are set before handle, because handle starts the load
     * with them. idle(0) then runs whatever is already due on the main looper, so immediate
     * callbacks reach the Host.
     */
    static Host load(Activity activity, AdViewAdapter adapter, String appId, String posId, AdSource source) {
        Host host = new Host();
        adapter.setActivity(activity);
        adapter.setAppId(appId);
        adapter.setPosId(posId);
        adapter.setAdSource(source);
        adapter.setListener(host);
        adapter.handle(activity);
        idle(0);
        return host;
    }

    /** Shows what the adapter loaded over the activity's content, the way the host does for its kind. */
    static void show(Activity activity, AdViewAdapter adapter, Host host) {
        // A SpreadShow draws itself into the content and a loaded View is added as it is. Only
        // when the loaded object is neither does the adapter's own kind choose its show. Any other
        // adapter must be an InnerNativeAdapter, or the final cast throws.
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (host.loaded instanceof AdViewAdapter.SpreadShow) {
            ((AdViewAdapter.SpreadShow) host.loaded).show(content);
        } else if (host.loaded instanceof View) {
            content.addView((View) host.loaded);
        } else if (adapter instanceof AdViewVideoAdapter) {
            ((AdViewVideoAdapter) adapter).show();
        } else if (adapter instanceof AdViewInterstitialAdapter) {
            ((AdViewInterstitialAdapter) adapter).show(activity);
        } else {
            ((InnerNativeAdapter) adapter).show(activity);
        }
        // Runs the views' posted work so texts and tap see the shown ad.
        idle(0);
    }

    /** Taps the first view whose text holds text; false when there is none. */
    static boolean tap(Activity activity, String text) {
        // Searches from the activity window's decor view, so views outside the content view are
        // found too; TextViews match text as a case-insensitive substring.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) {
            return false;
        }
        // Only the first match in tree order is clicked.
        found.get(0).performClick();
        idle(0);
        return true;
    }

    /**
     * Advances the main looper's clock by this many seconds and runs each task due by then; 0 runs
     * only what is due now.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Returns the text of every TextView under view, depth first, each in brackets: a title and a
     * close button give "[title][close]". A TextView's own children are not visited, and a plain
     * View gives "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder out = new StringBuilder();
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
