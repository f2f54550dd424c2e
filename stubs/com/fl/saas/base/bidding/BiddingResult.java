// Stand-in for the ad-mediation host's BiddingResult (not served): the host tells an adapter how its bid ended.
package com.fl.saas.base.bidding;

public interface BiddingResult {
    void biddingResult(boolean isWin, int winPrice, int lossPrice, int reason);
}
