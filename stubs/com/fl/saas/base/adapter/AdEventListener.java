// Stand-in for the ad-mediation host's event sink (not served): receives every event an adapter raises.
package com.fl.saas.base.adapter;

public interface AdEventListener {
    /** event: loaded, spread loaded (data: its SpreadShow), show, click, close, reward, impression, ecpm,
     *  error / show error (data: the YdError), re-request; data is null where nothing goes with it. */
    void onEvent(AdViewAdapter adapter, String event, Object data);
}
