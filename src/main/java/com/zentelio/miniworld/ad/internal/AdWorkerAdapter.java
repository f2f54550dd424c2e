/*
 * Base for a platform adapter that AdServiceFactory builds by reflection with the platform's
 * AdConfig. registerClass maps the roles InitWorker, RewardVideoAdWorker and NativeAdWorker to
 * concrete classes, which must be done before init or getWorker needs a role. init starts the
 * platform through the InitWorker, and getWorker builds and caches one worker per position.
 */
package com.zentelio.miniworld.ad.internal;

import android.app.Activity;

import com.zentelio.miniworld.ad.AdConfig;
import com.zentelio.miniworld.ad.internal.nativeAd.NativeAdWorker;

import java.util.HashMap;
import java.util.Map;

/** A platform plug-in: registers the worker class of each role and holds one worker per ad position. */
public class AdWorkerAdapter {
    private final AdConfig adConfig;
    private final Map<Class<?>, Class<?>> workerClasses = new HashMap<>();
    private final Map<Integer, AdActionWorker> workers = new HashMap<>();
    private InitWorker initWorker;
    private ExtraArg initArg;

    public AdWorkerAdapter(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    protected void registerClass(Class<?> role, Class<?> impl) {
        workerClasses.put(role, impl);
    }

    public void init(Activity activity, boolean debug) {
        initWorker = newWorker(InitWorker.class);
        initWorker.application = activity.getApplication();
        // These keys must match what InitWorker documents, misspelling included.
        initArg = new ExtraArg(activity).putExtraValue("open_debug", debug).putExtraValue("ad_cofig", adConfig);
        initWorker.doInitWorker(initArg);
    }

    public void updatePersonalize() {
        if (initWorker != null) {
            // Reuses the arg built in init, so the activity from init is passed again; before init
            // this does nothing.
            initWorker.doInitWorker(initArg);
        }
    }

    /** The position's worker, created on first use; null when the config has no such position. */
    public AdActionWorker getWorker(Activity activity, int positionId) {
        AdActionWorker worker = workers.get(positionId);
        AdConfig.ChannelId channel = adConfig.getChannel(positionId);
        // A cached worker is returned as it is. A new one is made only for a position the config
        // knows: a position set to r_video gets the class registered for RewardVideoAdWorker, and
        // any other type gets the NativeAdWorker one.
        if (worker == null && channel != null) {
            Class<? extends AdActionWorker> role = channel.adType == AdActionWorker.IAdType.r_video
                    ? RewardVideoAdWorker.class : NativeAdWorker.class;
            worker = newWorker(role);
            worker.channelId = channel.channelId;
            worker.context = activity;
            workers.put(positionId, worker);
        }
        return worker;
    }

    private <T> T newWorker(Class<T> role) {
        Class<?> impl = workerClasses.get(role);
        try {
            // The registered class needs a no-argument constructor and must extend the role, or
            // role.cast throws.
            return role.cast(impl.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + impl.getName(), e);
        }
    }
}
