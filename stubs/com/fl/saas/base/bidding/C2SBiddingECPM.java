// Stand-in for the ad-mediation host's C2SBiddingECPM (not served): a native ad's client-side bid price.
package com.fl.saas.base.bidding;

public interface C2SBiddingECPM {
    int getC2SBiddingECPM();
}
