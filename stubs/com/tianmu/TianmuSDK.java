// Stand-in for the Tianmu ad SDK (not served): init checks app id and privacy consent; its ad server is an in-memory inventory (pos id -> bid price) the host fills, and it keeps the win/loss notices ads send.
package com.tianmu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tianmu.ad.error.TianmuError;
import com.tianmu.config.TianmuInitConfig;
import com.tianmu.listener.TianmuInitListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

public class TianmuSDK {
    private static final TianmuSDK INSTANCE = new TianmuSDK();
    private final Map<String, Integer> inventory = new HashMap<>();
    private final List<String> notices = new ArrayList<>();
    private String appId;

    public static TianmuSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, TianmuInitConfig config, TianmuInitListener listener) {
        if (config.appId == null || config.appId.isEmpty()) {
            listener.onInitFailed(new TianmuError(-1, "app id is empty"));
        } else if (!config.agreePrivacyStrategy) {
            listener.onInitFailed(new TianmuError(-1, "privacy strategy not agreed"));
        } else {
            appId = config.appId;
            listener.onInitFinished();
        }
    }

    public String getSdkVersion() {
        return "2.0.0";
    }

    /** Puts an ad for posId into the ad server's inventory, bidding bidPrice (cents). */
    public void putAd(String posId, int bidPrice) {
        inventory.put(posId, bidPrice);
    }

    /** The win and loss notices ads have sent, oldest first. */
    public List<String> getNotices() {
        return notices;
    }

    /** For the SDK's ads: asks the ad server for posId; on the main thread, ok gets the bid price or failed the error. */
    public void request(String posId, IntConsumer ok, Consumer<TianmuError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Integer price = inventory.get(posId);
            if (appId == null) {
                failed.accept(new TianmuError(-2, "SDK not initialised"));
            } else if (price == null) {
                failed.accept(new TianmuError(-3, "no ad for pos id " + posId));
            } else {
                ok.accept(price);
            }
        });
    }
}
