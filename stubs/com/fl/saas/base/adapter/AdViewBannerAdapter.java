// Stand-in for the ad-mediation host's banner adapter base (not served).
package com.fl.saas.base.adapter;

public abstract class AdViewBannerAdapter extends AdViewAdapter {
}
