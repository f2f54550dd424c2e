// Stand-in for the Octopus ad SDK's ad base (not served): asks the ad server, keeps its answer (field a.serverResponse) and price, sends notices, and builds the ad's view.
package com.octopus.ad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.function.Consumer;
import java.util.function.IntConsumer;

abstract class OctopusAd {
    final Activity activity;
    final String posId;
    private final Response a = new Response();
    private boolean loaded;
    private boolean nativeBrowser;
    private boolean destroyed;
    private boolean closed;
    private int price;

    OctopusAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    /** On the main thread: ok once the ad is in place, or failed with 1 (not initialised) or 2 (no ad for the pos id). */
    void request(Runnable ok, IntConsumer failed) {
        post(() -> {
            Integer p = Octopus.inventory.get(posId);
            if (destroyed) {
                return;
            }
            if (Octopus.appId == null) {
                failed.accept(1);
            } else if (p == null) {
                failed.accept(2);
            } else {
                price = p;
                a.serverResponse = Octopus.serverResponse(posId, p);
                loaded = true;
                ok.run();
            }
        }, 0);
    }

    public boolean isLoaded() {
        return loaded && !destroyed;
    }

    public int getPrice() {
        return price;
    }

    public void openAdInNativeBrowser(boolean nativeBrowser) {
        this.nativeBrowser = nativeBrowser;
    }

    public void destroy() {
        destroyed = true;
    }

    public void sendWinNotice(int price) {
        Octopus.notices.add(posId + " win " + price);
    }

    public void sendLossNotice(int price, String lossCode, String winnerName) {
        Octopus.notices.add(posId + " loss " + price + " " + lossCode + " " + winnerName);
    }

    /** The ad's view: its title, which clicks (opening the landing page in the browser if asked), and endWord, which
     *  ends the ad; shown gets the view once it is in a window. */
    View adView(String endWord, Consumer<View> shown, Runnable clicked, Runnable end) {
        LinearLayout box = new LinearLayout(activity);
        TextView title = new TextView(activity);
        title.setText("Octopus ad " + posId);
        title.setOnClickListener(v -> {
            clicked.run();
            if (nativeBrowser) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Octopus.url(posId, "landing.html"))));
            }
        });
        TextView endView = new TextView(activity);
        endView.setText(endWord);
        endView.setOnClickListener(v -> finish(box, end));
        box.addView(title);
        box.addView(endView);
        box.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                shown.accept(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return box;
    }

    /** Ends the ad once: takes its view away, then runs then. */
    void finish(View view, Runnable then) {
        if (!closed) {
            closed = true;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            then.run();
        }
    }

    boolean isClosed() {
        return closed;
    }

    static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    static final class Response {
        String serverResponse;
    }
}
