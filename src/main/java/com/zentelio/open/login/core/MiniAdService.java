/*
 * Connects a reward-video ad flow to Unity callers. initAdImpl reads the plugin service class name
 * from an asset JSON and the app and ad ids from the request. It then registers an AdConfig with
 * AdServiceFactory and initializes the platform. showRewardAdImpl checks that an ad is ready and
 * then shows it. Every call uses the fixed platform 0 and position 0, and the shared init flag
 * gates the other calls, so init has to succeed first. Results go back through
 * MNWSDKService.doWrapResponse with code 0 or -1 and a JSON error message built by toJson.
 */
package com.zentelio.open.login.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.zentelio.miniworld.ad.AdConfig;
import com.zentelio.miniworld.ad.AdServiceFactory;
import com.zentelio.miniworld.ad.internal.AdActionWorker;
import com.zentelio.miniworld.ad.internal.AdApi;
import com.zentelio.miniworld.ad.internal.AdNativeBridge;
import com.zentelio.miniworld.ad.internal.StreamUtils;
import com.zentelio.open.login.module.CallInfo;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

class MiniAdService {
    //广告插件注册的id
    final int platformId = 0;
    //广告位id
    final int positionId = 0;

    /**
     * Result codes passed to deliverResult: -1 on every failure path in this class, 0 on success.
     */
    private static final int code_fail = -1;
    private static final int code_success = 0;
    /**
     * Keys of the error JSON built by toJson; for example, toJson(-1, "please first init") yields
     * {"errorCode":-1,"errorMsg":"please first init"}.
     */
    private static final String key_error_msg = "errorMsg";
    private static final String key_error_code = "errorCode";

    //记录init是否已经初始化过了
    private AtomicBoolean init = new AtomicBoolean(false);
    /**
     * Filled from the init request and kept for the life of this object. channelId holds the
     * request's rewardAdId, which becomes the reward-video channel at positionId.
     */
    private String appId;
    private String channelId;

    //app初始化
    void initAdImpl(CallInfo callInfo) {
        // Only the first call after construction or reset() gets past here. Later calls return
        // without delivering any result; a failed attempt sets init back so that a retry runs.
        if (init.compareAndSet(false, true)) {
            // This is null when the asset can't be read and empty when the key is absent; the
            // isEmpty check below covers both.
            String serviceClassName = parseAdPluginService();

            //插件服务类名为空时直接返回错误
            if (TextUtils.isEmpty(serviceClassName)) {
                // Clearing the flag before reporting lets a later call retry init.
                init.set(false);
                deliverResult(callInfo, code_fail, toJson(code_fail, "plugin service is null"), "");
                return;
            }

            try{
                //先解析请求参数
                JSONObject request = new JSONObject(callInfo.getRequest().getParam());
                // optString yields an empty string for a missing key, so a request without these
                // fields still goes on to register a config with empty ids.
                appId = request.optString("appId");
                channelId = request.optString("rewardAdId");

                //创建广告配置
                AdConfig adConfig = new AdConfig()
                        .setAppId(appId)
                        .setPlatformId(platformId)
                        .setServiceClassName(serviceClassName)
                        .setChannel(positionId, new AdConfig.ChannelId(channelId, AdActionWorker.IAdType.r_video));

                //注册广告配置
                AdServiceFactory.getInstance().registerConfig(adConfig);
                //初始化广告平台，是否调试由 meta-data 决定
                AdServiceFactory.getInstance().initImpl(getActivity(), platformId, parseDebug());

                //返回成功
                deliverResult(callInfo, code_success, "", "");
            }catch (Exception e) {
                e.printStackTrace();
                init.set(false);
                deliverResult(callInfo, code_fail, toJson(code_fail, " parse request fair"), "");
            }
        }
    }

    //是否debug
    private boolean parseDebug() {
        try {
            // A missing key gives false. A null metaData bundle throws inside the try and also
            // falls through to false.
            Bundle bundle = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle.containsKey("mini_ad_debug")) {
                return bundle.getBoolean("mini_ad_debug");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 从 assets 下的 【mini_ad_config.json】 文件解析广告使用的 pluginService 类名
     *
     * @return pluginService 类名，解析失败返回 null
     */
    private String parseAdPluginService() {
        try {
            JSONObject json = StreamUtils.assetToJson(getActivity(), "mini_ad_config.json");
            // Returns an empty string rather than null when pluginService is absent.
            return json.optString("pluginService");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //是否开启个性化广告
    void updateUserPersonalize(CallInfo callInfo) {
        // Before init succeeds the request is ignored, and this call never delivers a result
        // either way. An absent userPersonalize field defaults to true.
        if (init.get()) {
            try {
                JSONObject request = new JSONObject(callInfo.getRequest().getParam());
                boolean userPersonalize = request.optBoolean("userPersonalize", true);
                AdNativeBridge.updateUserPersonalize(userPersonalize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //展示激励视频
    void showRewardAdImpl(final CallInfo callInfo) {
        if (init.get()) {
            // Readiness is checked before showing. A load failure reports -1, with the SDK's own
            // code and message inside the JSON.
            AdServiceFactory.getInstance().isReadyImpl(getActivity(), platformId, positionId, new AdApi.MiniAdLoadListener() {
                @Override
                public void loadAdSuccess() {
                    //开始展示激励视频
                    AdServiceFactory.getInstance().showAdImpl(getActivity(), platformId, positionId, new AdApi.MiniAdShowListener() {
                        // Holds the last adReward value so that adClose, which delivers the
                        // result, can report it: data "0" when rewarded and "-1" otherwise, both
                        // with code 0.
                        private boolean reward;
                        @Override
                        public void adShowFailed(int code, String msg) {
                            deliverResult(callInfo, code_fail, toJson(code, msg), "");
                        }

                        @Override
                        public void adReward(boolean reward) {
                            this.reward = reward;
                        }

                        @Override
                        public void adClose() {
                            deliverResult(callInfo, code_success, "", reward ? "0" : "-1");
                        }
                    });
                }

                @Override
                public void loadAdFair(int code, String msg) {
                    deliverResult(callInfo, code_fail, toJson(code, msg), "");
                }
            });

        } else {
            deliverResult(callInfo, code_fail, toJson(code_fail, "please first init"), "");
        }
    }


    /********************************工具类*********************************/
    //拼成json 字符串，用于回调到unity里面
    private String toJson(int code, String msg) {
        JSONObject joErrorCode = new JSONObject();
        try {
            joErrorCode.put(key_error_code, code);
            joErrorCode.put(key_error_msg, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return joErrorCode.toString();
    }

    //回调到unity
    protected void deliverResult(CallInfo callInfo, int code, String msg, String data) {
        MNWSDKService.getInstance().doWrapResponse(callInfo, code, msg, data);
    }

    //获取当前上下文
    protected Activity getActivity() {
        // Uses whichever Activity Unity currently holds for the ad SDK, metadata and asset
        // lookups.
        return UnityPlayer.currentActivity;
    }

    /**
     * Clears only the init flag, so the next initAdImpl call runs the full setup again; the config
     * already registered with AdServiceFactory is not touched here.
     */
    public void reset() {
        init.set(false);
    }
}
