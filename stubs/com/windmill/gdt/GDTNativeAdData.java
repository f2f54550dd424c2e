// Stand-in for the WindMill ad SDK's GDT-network native ad type (not served); this stand-in serves none.
package com.windmill.gdt;

import com.windmill.sdk.natives.WMNativeAdData;

public class GDTNativeAdData extends WMNativeAdData {
    public GDTNativeAdData(String placementId, String title, String desc) {
        super(placementId, title, desc);
    }
}
