/*
 * Starts the SDK and turns the ad server's JSON response into the two material formats the
 * adapters report. The response is reached by reflection through a chain of fields on an ad
 * object. Both builders share getServerResponse, which gives null for a null ad, a value that is
 * not a String, or invalid JSON.
 */
package com.fl.saas.zy.config;

import android.content.Context;

import com.fl.saas.base.bean.MaterialUploadData;
import com.fl.saas.base.bean.MediaReturnMaterialBean;
import com.fl.saas.base.interfaces.AdMaterial;
import com.fl.saas.common.util.ReflectUtils;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.config.utils.json.Yson;
import com.octopus.ad.Octopus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * 初始化
 */
public class ZyAdManagerHolder {

    /** Set only when init succeeds, so a failed init is tried again on the next call. */
    public static boolean sInit;

    public static void init(Context context, String appId) {
        if (!sInit) {
            sInit = Octopus.init(context, appId);
            LogcatUtil.d("YdSDK-ZY", "init " + (sInit ? "finish" : "failed"));
        }
    }

    /**
     * fields is the chain of field names that leads from the ad to the server response (JSON). Without one the
     * material data is created with an empty payload.
     */
    public static AdMaterial.AdMaterialData parseServerResponseAdMaterialData(Object ad, String... fields) {
        // Stays "" when there is no usable response, so the material data still carries the SDK
        // version.
        String advertData = "";
        JSONObject response = getServerResponse(ad, fields);
        if (response != null) {
            MaterialUploadData approvalBean = new MaterialUploadData();
            // optString gives "" for a missing key, so absent fields become empty strings rather
            // than errors.
            approvalBean.setTitle(response.optString("title"));
            approvalBean.setDesc(response.optString("desc"));
            approvalBean.setImageUrl(response.optString("image"));
            // The single image is also given as a one-item list.
            approvalBean.setImageUrlList(Collections.singletonList(response.optString("image")));
            approvalBean.setDeepLinkUrl(response.optString("deeplink"));
            approvalBean.setLandingPageUrl(response.optString("landing"));
            approvalBean.setAppIconUrl(response.optString("icon"));
            approvalBean.setAppName(response.optString("appName"));
            advertData = new Yson().toJson(approvalBean);
        }
        // 24 matches the @Advertiser value on the adapters.
        return AdMaterial.AdMaterialData.create(24, Octopus.getSdkVersion(), advertData);
    }

    /**
     * Returns "" outright when there is no response; unlike the material data, it carries no app
     * name and no image list.
     */
    public static String getServerResponseAdDataJson(Object ad, String... fields) {
        JSONObject response = getServerResponse(ad, fields);
        if (response == null) {
            return "";
        }
        MediaReturnMaterialBean materialBean = new MediaReturnMaterialBean();
        materialBean.setImageUrl(response.optString("image"));
        materialBean.setIcon(response.optString("icon"));
        materialBean.setTitle(response.optString("title"));
        materialBean.setDesc(response.optString("desc"));
        materialBean.setDeeplinkUrl(response.optString("deeplink"));
        materialBean.setLandingPageUrl(response.optString("landing"));
        return new Yson().toJson(materialBean);
    }

    private static JSONObject getServerResponse(Object ad, String... fields) {
        // ReflectUtils follows fields in order starting from ad; a null ad skips the lookup.
        Object response = ad == null ? null : ReflectUtils.getFieldRecursionValue(ad, fields);
        // Only a String value is parsed, and any other type gives null.
        if (response instanceof String) {
            try {
                return new JSONObject((String) response);
            } catch (JSONException e) {
                // Bad JSON is logged and treated as no response.
                LogcatUtil.d("YdSDK-ZY", "server response: " + e.getMessage());
            }
        }
        return null;
    }
}
