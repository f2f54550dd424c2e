package com.zentelio.miniworld.ad;

import com.zentelio.miniworld.ad.internal.AdActionWorker;

import java.util.HashMap;
import java.util.Map;

/** One ad platform: its app id, the adapter class serving it and the channel of each ad position. */
public class AdConfig {
    private String appId;
    private int platformId;
    private String serviceClassName;
    private final Map<Integer, ChannelId> channels = new HashMap<>();

    public AdConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public AdConfig setPlatformId(int platformId) {
        this.platformId = platformId;
        return this;
    }

    public AdConfig setServiceClassName(String serviceClassName) {
        this.serviceClassName = serviceClassName;
        return this;
    }

    public AdConfig setChannel(int positionId, ChannelId channelId) {
        channels.put(positionId, channelId);
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getServiceClassName() {
        return serviceClassName;
    }

    public ChannelId getChannel(int positionId) {
        return channels.get(positionId);
    }

    /** The platform's placement id for a position, and the kind of ad it serves. */
    public static class ChannelId {
        public final String channelId;
        public final AdActionWorker.IAdType adType;

        public ChannelId(String channelId, AdActionWorker.IAdType adType) {
            this.channelId = channelId;
            this.adType = adType;
        }
    }
}
