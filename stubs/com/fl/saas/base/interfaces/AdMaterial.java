// Stand-in for the ad-mediation host's AdMaterial (not served): an ad's material data for upload.
package com.fl.saas.base.interfaces;

public interface AdMaterial {
    AdMaterialData getAdMaterialData();

    final class AdMaterialData {
        public final int advertiserId;
        public final String sdkVersion;
        public final String dataJson;

        private AdMaterialData(int advertiserId, String sdkVersion, String dataJson) {
            this.advertiserId = advertiserId;
            this.sdkVersion = sdkVersion;
            this.dataJson = dataJson;
        }

        public static AdMaterialData create(int advertiserId, String sdkVersion, String dataJson) {
            return new AdMaterialData(advertiserId, sdkVersion, dataJson);
        }

        @Override
        public String toString() {
            return "advertiser " + advertiserId + ", sdk " + sdkVersion + ": " + dataJson;
        }
    }
}
