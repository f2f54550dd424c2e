// Stand-in for the ad-mediation host's MaterialUploadData (not served): material uploaded for review, serialised by Yson.
package com.fl.saas.base.bean;

import java.util.List;

public class MaterialUploadData {
    private String title;
    private String desc;
    private String imageUrl;
    private List<String> imageUrlList;
    private String deepLinkUrl;
    private String landingPageUrl;
    private String appIconUrl;
    private String appName;
    private String appVersion;
    private String publisher;
    private String appPrivacyUrl;
    private String appPermission;
    private String appPackageName;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setAppPrivacyUrl(String appPrivacyUrl) {
        this.appPrivacyUrl = appPrivacyUrl;
    }

    public void setAppPermission(String appPermission) {
        this.appPermission = appPermission;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }
}
