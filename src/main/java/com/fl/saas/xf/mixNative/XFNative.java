/*
 * Adapts one XF native ad response to the base native-ad flow. The XF SDK calls back onAdLoaded or
 * onAdFailed, which pass the NativeDataRef to handleAd or turn the SDK error into a YdError.
 * createNativeMaterial exposes the text and image fields, and bindActionView may supply a shake or
 * tip hot-spot view for the slot type. render wires exposure, click and close handling onto the
 * prepared views. bindActionView stores the slot type, and render adds its own shake tips view
 * only while that stored type is still null.
 */
package com.fl.saas.xf.mixNative;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.fl.saas.api.mixNative.NativeAdAppInfo;
import com.fl.saas.api.mixNative.NativeLoadListener;
import com.fl.saas.api.mixNative.NativeMaterial;
import com.fl.saas.api.mixNative.NativePrepareInfo;
import com.fl.saas.base.bidding.C2SBiddingECPM;
import com.fl.saas.base.innterNative.ActionView;
import com.fl.saas.base.innterNative.BaseLoadNativeAd;
import com.fl.saas.base.widget.ShakeView;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.common.util.ViewHelper;
import com.fl.saas.common.util.feature.Size;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.xf.R;
import com.shu.priory.config.AdError;
import com.shu.priory.conn.NativeDataRef;
import com.shu.priory.listener.IFLYBaseAdListener;
import com.shu.priory.utils.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves a single native ad as the XF SDK listener, the C2S price source and the hot-spot view
 * provider.
 */
public class XFNative extends BaseLoadNativeAd<NativeDataRef> implements C2SBiddingECPM, ActionView, IFLYBaseAdListener<NativeDataRef> {
    private static final String TAG =  CommConstant.getClassTag("XF", XFNative.class);
    /**
     * Slot type last passed to bindActionView; while it is null, render may add its own shake tips
     * view.
     */
    private Type mType;
    /**
     * Set once the SDK accepts an exposure, so the impression event fires at most once.
     */
    private boolean isReportExposure;//是否上报了曝光
    /**
     * Views that trigger the ad click, filled in render from the prepare info plus any shake tips
     * view.
     */
    private List<View> clickViews;//点击View集合
    /**
     * Set through the fluent setAdSource; while it is null, neither a hot-spot view nor a shake
     * tips view is created.
     */
    private AdSource mAdSource;

    public XFNative(Context context, NativeLoadListener loadListener) {
        super(context, loadListener);
    }


    public XFNative setAdSource(AdSource mAdSource) {
        this.mAdSource = mAdSource;
        return this;
    }

    /**
     * Multiplies the SDK price by 100 and truncates it to an int, so 12.345 becomes 1234; returns
     * 0 when there is no ad yet or reading the price throws.
     */
    @Override
    public int getC2SBiddingECPM() {
        int price = 0;
        if (getNativeAd() != null) {
            try {
                price = (int) (getNativeAd().getPrice()*100);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return price;
    }

    @Override
    public void onAdLoaded(NativeDataRef ad) {
        LogcatUtil.d(TAG, "onAdLoaded");
        // The loaded data goes to the base class through handleAd.
        handleAd(ad);
    }

    @Override
    public void onAdFailed(AdError adError) {
        LogcatUtil.d(TAG,  "onAdFailed");
        // The SDK error code and description are carried into the YdError given to the base
        // failure handler.
        onLoadFailed(YdError.create(adError.getErrorCode(), adError.getErrorDescription()));
    }

    /**
     * onConfirm, onCancel and onDownloading only log and report no events to the base flow.
     */
    @Override
    public void onConfirm() {
        LogcatUtil.d(TAG,  "onConfirm");
    }

    @Override
    public void onCancel() {
        LogcatUtil.d(TAG,  "onCancel");
    }

    @Override
    public void onDownloading() {
        LogcatUtil.d(TAG,  "onDownloading");
    }


    @Override
    protected void render(NativeDataRef nativeDataRef, NativePrepareInfo prepareInfo) {
        clickViews = prepareInfo.getAllClickViews();

        //摇一摇提示热区
        if (mAdSource != null && mAdSource.needShowShakeTips() && mType == null && DeviceUtil.deviceHasAccelerometerSensor){
            // The tips view joins the click views, so a tap on it counts as an ad click, and it is
            // shown centered over the native ad view.
            View viewGroup = getShakeTipsView();
            // When the prepare info gave no click views, a new list lets the tips view still
            // receive clicks.
            if (clickViews == null){
                clickViews = new ArrayList<>();
            }
            clickViews.add(viewGroup);
            ShakeView shakeView = viewGroup.findViewById(R.id.yd_shark_view);
            shakeView.setCallback(true);
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frameParams.gravity = Gravity.CENTER;
            getNativeAdView().addView(viewGroup, frameParams);
        }

        // Exposure is tracked only when both the ad data and its container view exist.
        if(getNativeAd() != null && getNativeAdView() != null){
            getNativeAdView().setOnVisibilityChanged(visible -> {
                // Runs on every visibility change until an exposure is accepted.
                if(!isReportExposure && visible){
                    // When b.a returns false, nothing is reported and the listener stays
                    // registered for a later visibility change.
                    if(!b.a(getContext(), getNativeAdView())){
                        return;
                    }
                    boolean exposureResult = getNativeAd().onExposure(getNativeAdView());
                    LogcatUtil.d(TAG,"exposureResult:" + exposureResult);
                    // Only a true result from the SDK unregisters the listener, sets the flag and
                    // fires the impression event; a false result leaves the listener in place to
                    // try again.
                    if(exposureResult){
                        getNativeAdView().unOnVisibilityChanged();
                        isReportExposure = true;
                        onAdImpressedEvent();
                    }
                }
            });
        }

        //点击
        if (clickViews != null) for(View clickView: clickViews){
            // Every click view, including any added shake tips view, gets the same handler.
            ViewHelper.onSingleClickListener(clickView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The base click event fires before the SDK is told, and it fires even when
                    // the ad data is gone.
                    onAdClickedEvent();
                    if (getNativeAd() != null) {
                        getNativeAd().onClick(v);
                        // 动作类型 3 为下载应用
                        if (getNativeAd().getActionType() == 3) {
                            getNativeAd().downloadApp();
                        } else {
                            getNativeAd().showIntroduce();
                        }
                    }
                }
            });
        }

        //关闭
        if(prepareInfo.getCloseView() != null){
            // The close event is reported only through the close view, when the prepare info has
            // one.
            prepareInfo.getCloseView().setOnClickListener(view -> {
                LogcatUtil.d(TAG, "onAdClose");
                onAdCloseEvent();
            });
        }
    }

    /**
     * Returns a hot-spot view for the slot type, or null when the ad source has no hot spot or no
     * branch below matches. Storing the type here also stops render from adding its own shake tips
     * view.
     */
    @Override
    public View bindActionView(Type type) {
        this.mType = type;
        View viewGroup = null;
        //热区操作
        if (mAdSource!= null && mAdSource.isHotSpot()){
            // Shake views need an accelerometer; without one, both this branch and the area-shake
            // branch return null.
            if (mAdSource.hotspot_type == 2 && DeviceUtil.deviceHasAccelerometerSensor){
                if (type == Type.Spread ){
                    viewGroup = getSpreadShakesView();
                    if (viewGroup!= null){
                        // The splash shake view is 280 by 80 dp, anchored bottom center with a 30
                        // dp bottom margin (10 dp times 3).
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DeviceUtil.dip2px(280), DeviceUtil.dip2px(80));
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                        layoutParams.setMargins(0,0,0, DeviceUtil.dip2px(10) *3);
                        viewGroup.setLayoutParams(layoutParams);
                    }
                }else if (type == Type.Interstitial){
                    viewGroup = getInterstitalShakesView();
                }else if (type == Type.Template ||type == Type.Banner){
                    viewGroup = getTemplateShakesView();
                }

                // For any other slot type viewGroup stays null, so this step is skipped.
                if (viewGroup != null){
                    ShakeView view = viewGroup.findViewById(R.id.yd_shake_view);
                    if(view!= null){
                        view.setCallback(true);
                    }
                }
            }else if (mAdSource.hotspot_type == 1 && type == Type.Spread ){
                // Tip view for splash slots, chosen by the ad source's scale type.
                viewGroup = getTipsView(mAdSource.scale_type);
            }else if (mAdSource.hotspot_type == 6 && type == Type.Spread
                    &&  DeviceUtil.deviceHasAccelerometerSensor ){
                viewGroup = getAreaShakesView();
                // The area height grows with the scale type: 150 dp by default, 300 dp for scale
                // type 1 and 450 dp for scale type 2.
                int viewHeight = DeviceUtil.dip2px(150);
                if (mAdSource.scale_type == 1){
                    viewHeight = DeviceUtil.dip2px(300);
                }else if (mAdSource.scale_type == 2){
                    viewHeight = DeviceUtil.dip2px(450);
                }
                // Full width, pinned to the bottom with no margins.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, viewHeight);
                params.gravity = Gravity.BOTTOM;
                params.setMargins(0, 0, 0, 0);
                viewGroup.setLayoutParams(params);
                if (viewGroup != null){
                    ShakeView view = viewGroup.findViewById(R.id.yd_shake_view);
                    if(view!= null){
                        view.setCallback(true);
                    }
                }
            }

        }
        return viewGroup;
    }

    /**
     * Left empty; the ad data is read later by createNativeMaterial and render.
     */
    @Override
    protected void init(NativeDataRef nativeDataRef) {

    }

    @Override
    protected NativeMaterial createNativeMaterial(NativeDataRef nativeDataRef) {

        // Each getter reads nativeDataRef at the time it is called. Video, logo, app info, media
        // view and size are fixed empty values, and the ad type is always 1.
        return new NativeMaterial() {
            @Override
            public int getAdType() {
                return 1;
            }

            @Override
            public boolean isNativeAppAd() {
                return false;
            }

            @Override
            public String getVideoUrl() {
                return "";
            }

            @Override
            public double getVideoDuration() {
                return 0;
            }

            @Override
            public Bitmap getAdLogo() {
                return null;
            }

            @Override
            public String getAdLogoUrl() {
                return "";
            }

            @Override
            public NativeAdAppInfo getAdAppInfo() {
                return null;
            }

            @Override
            public Size getSize() {
                return new Size(0, 0);
            }

            @Override
            public String getMainImageUrl() {
                return nativeDataRef.getImgUrl();
            }

            @Override
            public List<String> getImageUrlList() {
                return nativeDataRef.getImgList();
            }

            @Override
            public String getTitle() {
                return nativeDataRef.getTitle();
            }

            @Override
            public View getAdMediaView() {
                return null;
            }

            @Override
            public String getDescription() {
                return nativeDataRef.getDesc();
            }

            @Override
            public String getIconUrl() {
                return nativeDataRef.getIconUrl();
            }

            @Override
            public String getCallToAction() {
                return nativeDataRef.getCtatext();
            }
        };
    }


    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }

}
