package com.zentelio.miniworld.ad;

import android.app.Activity;

import com.zentelio.miniworld.ad.internal.AdActionWorker;
import com.zentelio.miniworld.ad.internal.AdApi;
import com.zentelio.miniworld.ad.internal.AdWorkerAdapter;

import java.util.HashMap;
import java.util.Map;

/** Keeps each platform's config and adapter, and drives the worker of each ad position. */
public class AdServiceFactory {
    private static final AdServiceFactory instance = new AdServiceFactory();
    private final Map<Integer, AdConfig> configs = new HashMap<>();
    private final Map<Integer, AdWorkerAdapter> adapters = new HashMap<>();

    public static AdServiceFactory getInstance() {
        return instance;
    }

    public void registerConfig(AdConfig adConfig) {
        configs.put(adConfig.getPlatformId(), adConfig);
    }

    /** Creates the adapter the platform's config names and runs its init worker; throws when that fails. */
    public void initImpl(Activity activity, int platformId, boolean debug) {
        AdConfig config = configs.get(platformId);
        AdWorkerAdapter adapter;
        try {
            adapter = (AdWorkerAdapter) Class.forName(config.getServiceClassName())
                    .getConstructor(AdConfig.class).newInstance(config);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + config.getServiceClassName(), e);
        }
        adapter.init(activity, debug);
        adapters.put(platformId, adapter);
    }

    /** Loads the position's ad; the listener hears the load result. */
    public void isReadyImpl(Activity activity, int platformId, int positionId, AdApi.MiniAdLoadListener listener) {
        AdActionWorker worker = findWorker(activity, platformId, positionId);
        if (worker == null) {
            listener.loadAdFair(-1, "ad position " + platformId + "/" + positionId + " not init");
        } else {
            worker.loadAd(activity, listener);
        }
    }

    /** Shows the position's loaded ad; the listener hears show failure, reward and close. */
    public void showAdImpl(Activity activity, int platformId, int positionId, AdApi.MiniAdShowListener listener) {
        AdActionWorker worker = findWorker(activity, platformId, positionId);
        if (worker == null) {
            listener.adShowFailed(-1, "ad position " + platformId + "/" + positionId + " not init");
        } else {
            worker.showAd(activity, listener);
        }
    }

    /** Runs every platform's init worker again so it picks up the new personalisation choice. */
    public void updatePersonalize() {
        for (AdWorkerAdapter adapter : adapters.values()) {
            adapter.updatePersonalize();
        }
    }

    private AdActionWorker findWorker(Activity activity, int platformId, int positionId) {
        AdWorkerAdapter adapter = adapters.get(platformId);
        return adapter == null ? null : adapter.getWorker(activity, positionId);
    }
}
