// Stand-in for the ad-mediation host's AdSource (not served): the host's settings for one ad source.
package com.fl.saas.common.saas.bean;

public class AdSource {
    /** client-side bidding: the adapter reports the SDK's price */
    public boolean isC2SBidAd;
    /** bid floor in yuan */
    public float bidfloor;
    /** 0 none, 1 tips, 2 shake, 6 area shake */
    public int hotspot_type;
    public int scale_type;

    public boolean isHotSpot() {
        return hotspot_type > 0;
    }

    public boolean needShowShakeTips() {
        return hotspot_type == 2;
    }
}
