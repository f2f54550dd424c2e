/*
 * The flags loaded, playing and rewarded are set by the subclass through the mark methods and by
 * adReward and adClose. They decide whether show goes ahead and what isInterruptAd answers.
 */
package com.zentelio.miniworld.ad.internal;

import android.app.Activity;

import com.zentelio.miniworld.ad.LogUtils;

/** A reward-video position: a load must succeed before its ad can be shown, once. */
public abstract class RewardVideoAdWorker extends AdActionWorker {
    public enum RewardResult { interrupt, fair }

    private boolean loaded;
    private boolean playing;
    private boolean rewarded;

    public abstract boolean hasInit();

    public abstract void doRealVideoWork(ExtraArg adArg);

    public abstract void showVideoWork(ExtraArg adArg);

    @Override
    protected void load(Activity activity) {
        // When hasInit is false the load fails at once with -1 and nothing is requested.
        if (!hasInit()) {
            loadAdFair(-1, "reward video not init");
            return;
        }
        // The subclass gets the position's placement under "channel_id" and must call
        // markAdLoadResult before a show can work.
        doRealVideoWork(new ExtraArg(activity).putExtraValue("channel_id", channelId));
    }

    @Override
    protected void show(Activity activity) {
        if (!loaded) {
            adShowFailed(-1, "reward video not loaded");
            return;
        }
        showVideoWork(new ExtraArg(activity));
    }

    protected void markAdLoadResult(boolean success) {
        loaded = success;
    }

    /**
     * Clearing loaded means one successful load allows one show; a second showAd before the next
     * load fails with -1.
     */
    protected void markAdStartPlay() {
        loaded = false;
        playing = true;
        rewarded = false;
    }

    protected boolean checkActivity(ExtraArg adArg) {
        Activity activity = adArg == null ? null : adArg.getActivity();
        if (activity != null && !activity.isFinishing()) {
            return true;
        }
        adShowFailed(-1, "no activity to show the reward video in");
        return false;
    }

    /** True when the playing ad is closed before it rewarded. */
    protected boolean isInterruptAd() {
        // Must be asked before adClose clears playing: after markAdStartPlay with no
        // adReward(true), it stays true until the close arrives.
        return playing && !rewarded;
    }

    protected void postRewardAdEvent(RewardResult result) {
        LogUtils.i("reward result ", result, " on ", channelId);
    }

    protected void reportAdExpire() {
        report("expire");
    }

    protected void reportADReward() {
        report("reward");
    }

    @Override
    public void adReward(boolean reward) {
        rewarded = reward;
        super.adReward(reward);
    }

    @Override
    public void adClose() {
        playing = false;
        super.adClose();
    }
}
