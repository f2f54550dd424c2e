// Stand-in for the Tianmu SDK's ad info base (not served): the ad data, bid price and notices of one served ad, and its view.
package com.tianmu.ad.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tianmu.TianmuSDK;
import com.tianmu.c.i.c;

public class BaseAdInfo {
    private final String posId;
    private final c adData;
    private final int bidPrice;
    private boolean closed;

    protected BaseAdInfo(String posId, int bidPrice) {
        this.posId = posId;
        this.adData = new c(posId);
        this.bidPrice = bidPrice;
    }

    public c getAdData() {
        return adData;
    }

    public int getBidPrice() {
        return bidPrice;
    }

    public void sendWinNotice(int price) {
        TianmuSDK.getInstance().getNotices().add(posId + " win " + price);
    }

    public void sendLossNotice(int price, int reason) {
        TianmuSDK.getInstance().getNotices().add(posId + " loss " + price + " reason " + reason);
    }

    public void release() {
        closed = true;
    }

    protected boolean isClosed() {
        return closed;
    }

    /** The ad's view: its title, which clicks, and endWord, which ends the ad. */
    protected View adView(Context context, String endWord, Runnable click, Runnable end) {
        LinearLayout box = new LinearLayout(context);
        TextView title = new TextView(context);
        title.setText(adData.getTitle());
        title.setOnClickListener(v -> click.run());
        TextView endView = new TextView(context);
        endView.setText(endWord);
        endView.setOnClickListener(v -> finish(box, end));
        box.addView(title);
        box.addView(endView);
        return box;
    }

    /** Ends the ad once: takes its view away, then runs then. */
    protected void finish(View view, Runnable then) {
        if (!closed) {
            closed = true;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            then.run();
        }
    }

    /** Runs expose once view is in a window. */
    protected void exposeWhenShown(View view, Runnable expose) {
        Runnable once = () -> {
            if (!closed) {
                expose.run();
            }
        };
        if (view.isAttachedToWindow()) {
            post(once, 0);
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    post(once, 0);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    protected static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
