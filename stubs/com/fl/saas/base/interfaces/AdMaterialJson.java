// Stand-in for the ad-mediation host's AdMaterialJson (not served): an ad's material as JSON for the media.
package com.fl.saas.base.interfaces;

public interface AdMaterialJson {
    String getMaterialJson();
}
