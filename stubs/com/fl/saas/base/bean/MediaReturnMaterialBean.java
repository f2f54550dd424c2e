// Stand-in for the ad-mediation host's MediaReturnMaterialBean (not served): material returned to the media, serialised by Yson.
package com.fl.saas.base.bean;

public class MediaReturnMaterialBean {
    private String imageUrl;
    private String icon;
    private String title;
    private String desc;
    private String deeplinkUrl;
    private String landingPageUrl;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDeeplinkUrl(String deeplinkUrl) {
        this.deeplinkUrl = deeplinkUrl;
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }
}
