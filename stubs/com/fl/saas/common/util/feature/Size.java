// Stand-in for the ad-mediation host's Size (not served).
package com.fl.saas.common.util.feature;

public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
