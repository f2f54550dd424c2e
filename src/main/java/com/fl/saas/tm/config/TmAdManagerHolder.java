/*
 * Initialises the Tianmu SDK behind a static flag and converts SDK ad info into material upload
 * data for the adapters. init builds a config whose debug mode follows the log level and whose
 * privacy, location and phone-state options are set to true. The flag is set only by the success
 * callback and reset by the failure callback, so a later init call retries after a failure. Both
 * parseAdMaterialData overloads route through getAdData and wrap the JSON with 25 and the SDK
 * version.
 */
package com.fl.saas.tm.config;

import android.content.Context;

import com.fl.saas.base.bean.MaterialUploadData;
import com.fl.saas.base.interfaces.AdMaterial;
import com.fl.saas.common.util.ReflectUtils;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.config.utils.OaidUtils;
import com.fl.saas.config.utils.json.Yson;
import com.tianmu.TianmuSDK;
import com.tianmu.ad.base.BaseAdInfo;
import com.tianmu.ad.error.TianmuError;
import com.tianmu.c.i.a;
import com.tianmu.c.i.c;
import com.tianmu.config.TianmuInitConfig;
import com.tianmu.listener.TianmuInitListener;

/**
 * 初始化
 */
public class TmAdManagerHolder {

    /**
     * Public, mutable and written from the SDK's init callbacks; it stays false until
     * onInitFinished runs.
     */
    public static boolean sInit;

    public static void init(Context context, String appId) {
        // Only this flag guards init, so any call made while it is still false enters this branch
        // again.
        if (!sInit) {
            TianmuInitConfig initConfig = new TianmuInitConfig.Builder()
                    .appId(appId)
                    .debug(LogcatUtil.isDebug)
                    .agreePrivacyStrategy(true)
                    .isCanUseLocation(true)
                    .isCanUsePhoneState(true).build();

            TianmuSDK.getInstance().init(context, initConfig, new TianmuInitListener() {

                @Override
                public void onInitFinished() {
                    sInit = true;
                }

                @Override
                public void onInitFailed(TianmuError tianmuError) {
                    sInit = false;
                    LogcatUtil.d("YdSDK-TM:", tianmuError.getError());
                }
            });
            // Logged right after the init call returns, whichever callback fires.
            LogcatUtil.d("YdSDK-TM", "init finish, oaid: " + OaidUtils.getOaid());
        }
    }

    public static AdMaterial.AdMaterialData parseAdMaterialData(Object adInfo, String... fields) {
        String advertData = "";
        if (adInfo != null) {
            // Reads the value reached from adInfo through the given field names. Anything other
            // than a BaseAdInfo leaves advertData empty.
            Object baseAdInfo = ReflectUtils.getFieldRecursionValue(adInfo, fields);
            if (baseAdInfo instanceof BaseAdInfo) {
                advertData = getAdData((BaseAdInfo) baseAdInfo);
            }
        }
        // 25 matches the @Advertiser value on the adapters. advertData is "" when adInfo is null,
        // the path fails or the ad data is null.
        return AdMaterial.AdMaterialData.create(25, TianmuSDK.getInstance().getSdkVersion(), advertData);
    }

    public static AdMaterial.AdMaterialData parseAdMaterialData(BaseAdInfo adInfo) {
        String advertData = "";
        if (adInfo != null) {
            advertData = getAdData(adInfo);
        }
        return AdMaterial.AdMaterialData.create(25, TianmuSDK.getInstance().getSdkVersion(), advertData);
    }

    private static String getAdData(BaseAdInfo adInfo) {
        // A null ad data yields "", so callers get an empty advert string rather than an empty
        // JSON object.
        c mInfo = adInfo.getAdData();
        if (mInfo != null) {
            MaterialUploadData approvalBean = new MaterialUploadData();
            approvalBean.setTitle(mInfo.getTitle());
            approvalBean.setDesc(mInfo.getDesc());
            approvalBean.setImageUrl(mInfo.getImageUrl());
            approvalBean.setImageUrlList(mInfo.getImageUrlList());
            approvalBean.setDeepLinkUrl(mInfo.getDeepLinkUrl());
            approvalBean.setLandingPageUrl(mInfo.getLandingPageUrl());
            approvalBean.setAppIconUrl(mInfo.getAppIconUrl());
            approvalBean.setAppName(mInfo.getAppName());
            // Reads field "l" of the ad data. Version, publisher, privacy URL, permission and
            // package name are filled only when that value is an instance of a; otherwise they
            // stay unset.
            Object appInfo = ReflectUtils.getFieldRecursionValue(mInfo, "l");
            if (appInfo instanceof a) {
                approvalBean.setAppVersion(((a) appInfo).f());
                approvalBean.setPublisher(((a) appInfo).a());
                approvalBean.setAppPrivacyUrl(((a) appInfo).j());
                approvalBean.setAppPermission(((a) appInfo).i());
                approvalBean.setAppPackageName(((a) appInfo).b());
            }
            return new Yson().toJson(approvalBean);
        } else {
            return "";
        }
    }
}
