// Stand-in for the iFlytek SDK's native ad data (not served): the material and price of the ad served for an ad unit; a click opens its landing page or downloads its app.
package com.shu.priory.conn;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class NativeDataRef {
    private final Context context;
    private final String adUnitId;
    private final double price;
    private final String landingUrl;

    public NativeDataRef(Context context, String adUnitId, double price, String landingUrl) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.price = price;
        this.landingUrl = landingUrl;
    }

    public double getPrice() {
        return price;
    }

    /** Counts an exposure only of a view on screen. */
    public boolean onExposure(View view) {
        return view != null && view.isShown();
    }

    public void onClick(View view) {
    }

    /** 3: download the app; 1: open the landing page. */
    public int getActionType() {
        return landingUrl.endsWith(".apk") ? 3 : 1;
    }

    public void downloadApp() {
        context.getSystemService(DownloadManager.class).enqueue(new DownloadManager.Request(Uri.parse(landingUrl)));
    }

    public void showIntroduce() {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public String getImgUrl() {
        return "https://priory.test/" + adUnitId + "/image.jpg";
    }

    public List<String> getImgList() {
        return Collections.singletonList(getImgUrl());
    }

    public String getTitle() {
        return "iFlytek ad " + adUnitId;
    }

    public String getDesc() {
        return "The ad served for ad unit " + adUnitId;
    }

    public String getIconUrl() {
        return "https://priory.test/" + adUnitId + "/icon.png";
    }

    public String getCtatext() {
        return getActionType() == 3 ? "下载" : "查看详情";
    }
}
