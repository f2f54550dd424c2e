package com.zentelio.miniworld.ad.internal;

/** The listeners through which a position's worker answers its caller. */
public interface AdApi {
    interface MiniAdLoadListener {
        void loadAdSuccess();

        void loadAdFair(int code, String msg);
    }

    interface MiniAdShowListener {
        void adShowFailed(int code, String msg);

        void adReward(boolean reward);

        void adClose();
    }
}
