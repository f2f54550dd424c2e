// Stand-in for the ad-mediation host's splash adapter base (not served).
package com.fl.saas.base.adapter;

public abstract class AdViewSpreadAdapter extends AdViewAdapter {
}
