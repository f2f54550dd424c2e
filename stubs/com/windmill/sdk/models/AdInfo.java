// Stand-in for the WindMill ad SDK's AdInfo (not served): names the placement an event is about.
package com.windmill.sdk.models;

public class AdInfo {
    private final String placementId;

    public AdInfo(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return placementId;
    }
}
