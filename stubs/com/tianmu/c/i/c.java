// Stand-in for the Tianmu SDK's ad data (not served): the material of the ad served for a pos id.
package com.tianmu.c.i;

import java.util.Collections;
import java.util.List;

/**
 * Getters build fixed text from the pos id; the Tianmu SDK's returns what its server sent.
 */
public class c {
    private final String posId;
    private final a l;

    public c(String posId) {
        this.posId = posId;
        this.l = new a(posId);
    }

    public String getTitle() {
        return "Tianmu ad " + posId;
    }

    public String getDesc() {
        return "The ad served for pos id " + posId;
    }

    public String getImageUrl() {
        return url("image.jpg");
    }

    public List<String> getImageUrlList() {
        return Collections.singletonList(getImageUrl());
    }

    public String getDeepLinkUrl() {
        return "tianmu://ad/" + posId;
    }

    public String getLandingPageUrl() {
        return url("landing.html");
    }

    public String getAppIconUrl() {
        return url("icon.png");
    }

    public String getAppName() {
        return l.name;
    }

    private String url(String file) {
        return "https://tianmu.test/" + posId + "/" + file;
    }
}
