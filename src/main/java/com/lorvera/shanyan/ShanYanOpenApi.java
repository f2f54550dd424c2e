/*
 * Wraps the phone-number verification SDK behind callback interfaces. initJVerification starts the
 * SDK, preVerifyLogin checks support and prefetches, and loginAuth opens the authorization page
 * and reports its result and page events. Codes 8000, 7000 and 6000 are treated as success for
 * those three calls, and every other code goes to the matching failure callback. The page look
 * comes from getLandscapeConfig, installed through setCustomUIConfig, which loginAuth calls itself
 * unless the caller says a custom UI is already set. The static isMark flag is reset by loginAuth
 * and set when the user picks another login method; it decides whether a later event 1 is
 * forwarded.
 */
package com.lorvera.shanyan;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationConfig;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.utils.ResourceHelper;
import com.lorvera.rhsdk.utils.phone.PhoneInfoUtil;
import com.lorvera.shanyan.listener.JInitListener;
import com.lorvera.shanyan.listener.JLoginAuthListener;
import com.lorvera.shanyan.listener.JPageEventListener;
import com.lorvera.shanyan.listener.JPreLoginListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 闪验功能开启
 */
public class ShanYanOpenApi {

    private static final String TAG = "ShanYanOpenApi";

    /**
     * Shared by the page-event listener in loginAuth and the click handler of the "other login"
     * view; being static, one flag serves whichever login page is open.
     */
    private static boolean isMark = false;  //是否点击切换到其他登录方式

    public static void initJVerification(final Context context, boolean isDebug,String appKey,
                                         final JInitListener initListener) {

        // A null or empty appKey fails at once with code -1 and no SDK call; this path calls
        // initListener directly, so it needs a non-null listener.
        if (TextUtils.isEmpty(appKey)){
            initListener.onInitFailure(-1,"初始化失败，未传入appKey");
            return;
        }

        JCollectionAuth.enableAutoWakeup(context, false); //关闭自动唤醒的SDK
        JVerificationConfig config = new JVerificationConfig();
        JVerificationInterface.setDebugMode(isDebug);  //设置调试模式
        config.setjAppKey(appKey);  //设置在极光应用申请号的 AppKey
        // The SDK answers through onResult. Code 8000 maps to onInitSuccess, and any other code
        // with its message goes to onInitFailure; both are skipped when the listener is null.
        JVerificationInterface.init(context, 10000, config, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 8000) {
                    if (initListener != null) {
                        initListener.onInitSuccess();
                    }
                } else {
                    if (initListener != null) {
                        initListener.onInitFailure(code, msg);
                    }
                }

            }
        });
    }

    /**
     * Same flow as the overload above, but with no appKey check and no JVerificationConfig passed
     * to init.
     */
    public static void initJVerification(final Context context, boolean isDebug, final JInitListener initListener) {
        JCollectionAuth.enableAutoWakeup(context, false); //关闭自动唤醒的SDK
        JVerificationInterface.setDebugMode(isDebug);  //设置调试模式
        JVerificationInterface.init(context, 10000, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 8000) {
                    if (initListener != null) {
                        initListener.onInitSuccess();
                    }
                } else {
                    if (initListener != null) {
                        initListener.onInitFailure(code, msg);
                    }
                }

            }
        });
    }

    /**
     * 判断该号码是否支持本机认证
     */
    private static boolean checkVerifyEnable(Context context) {
        return JVerificationInterface.checkVerifyEnable(context);
    }

    /**
     * 预登录，确保请求时的效率问题
     */
    public static void preVerifyLogin(Context context, final JPreLoginListener preLoginListener) {
        //判断该号码是否支持本机认证
        boolean isSupport = checkVerifyEnable(context);
        // When the SDK reports that verification is not available, this fails with -1 before any
        // preLogin request; the listener must then be non-null.
        if (!isSupport) {
            preLoginListener.onPreLoginFailure(-1, "当前网络环境不支持认证");
        } else {
            // 5000 is passed as the timeout. Code 7000 reports a successful prefetch, and any
            // other code goes to onPreLoginFailure, each guarded by a null check.
            JVerificationInterface.preLogin(context, 5000, new PreLoginListener() {

                @Override
                public void onResult(int code, String message, JSONObject object) {
                    if (code == 7000) {
                        if (preLoginListener != null) {
                            preLoginListener.onPreLoginSuccess();
                        }
                    } else {
                        if (preLoginListener != null) {
                            preLoginListener.onPreLoginFailure(code, message);
                        }
                    }
                }
            });
        }
    }

    /**
     * With isCustomUi true no config is set here, so the caller must already have called
     * setCustomUIConfig. isMark is reset so that a choice made on an earlier page does not
     * suppress this page's events.
     */
    public static void loginAuth(final Context context, final boolean authBack, boolean isCustomUi, final JLoginAuthListener loginAuthListener, final JPageEventListener eventListener) {
        if (!isCustomUi) {
            setDefaultUIConfig(context, eventListener);
        }
        isMark = false;
        JVerificationInterface.loginAuth(context, true, new VerifyListener() {
            @Override
            public void onResult(int code, String token, String operator, JSONObject json) {
                Log.d(TAG, "loginAuth onResult,code=" + code +
                        ",operator=" + operator +
                        ", operatorReturn=" + (json != null ? json.toString() : "")
                );
                // The page is dismissed on every result before the listener hears of it. Code 6000
                // gives onLoginSuccess(token, operator), and anything else gives
                // onLoginFailure(code, token); loginAuthListener must be non-null.
                JVerificationInterface.dismissLoginAuthActivity(); //关闭登录页面

                if (code != 6000) {
                    loginAuthListener.onLoginFailure(code, token);
                } else {
                    loginAuthListener.onLoginSuccess(token, operator);
                }
            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                Log.d(TAG, "loginAuth onEvent,cmd:" + cmd + ",msg:" + msg);
                // Event 8 sets isMark, then forwards. Event 1 is forwarded and the page dismissed
                // only while isMark is false, so once the user chose another method event 1 is
                // dropped. Any other cmd is forwarded unchanged, and eventListener must be
                // non-null.
                if (cmd == 8) { //8为其它登录回调
                    isMark = true;
                    eventListener.onEvent(8, msg);
                } else if (cmd == 1) {
                    if (!isMark) {
                        eventListener.onEvent(1, msg);
                        JVerificationInterface.dismissLoginAuthActivity();
                    }
                } else {
                    eventListener.onEvent(cmd, msg);
                }
            }
        });
    }

    /**
     * 授权框默认配置
     */
    private static void setDefaultUIConfig(Context context, final JPageEventListener listener) {
        // Default look: a null logo path, which falls back to the built-in icon name, the default
        // privacy list and the "other login" link.
        setCustomUIConfig(context, null, null, true, listener);
    }

    /**
     * Builds the dialog config and installs it in the SDK, where it applies to the next loginAuth;
     * imagePath and agreementBackList may be null or empty to get the defaults.
     */
    public static void setCustomUIConfig(Context context, String imagePath, List<PrivacyBean> agreementBackList, boolean isTransfer, JPageEventListener listener) {
        JVerifyUIConfig mLandscapeConfig = getLandscapeConfig(context, imagePath, agreementBackList, isTransfer, listener);//获取横屏配置
        JVerificationInterface.setCustomUIWithConfig(mLandscapeConfig);
    }

    /**
     * 获取竖屏的时候，授权框弹出的设置
     */
    private static JVerifyUIConfig getPortraitConfig(Context context, final JLoginAuthListener loginAuthListener, final JPageEventListener eventListener) {
        // Builds a 300 × 390 dialog with two privacy entries and a close button at the top left
        // whose click only writes a log line.
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();
        //自定义协议栏
        List<PrivacyBean> yinsiLists = new ArrayList<>();
        yinsiLists.add(new PrivacyBean("《应用自定义服务条款一》", "https://www.jiguang.cn/about", ""));
        yinsiLists.add(new PrivacyBean("《应用自定义服务条款二》", "https://www.jiguang.cn/about", ""));

        //自定义授权页面关闭按钮
        ImageButton fullCloseButton = new ImageButton(context.getApplicationContext());
        fullCloseButton.setImageResource(ResourceHelper.getIdentifier(context, "umcsdk_return_bg", "drawable"));
        RelativeLayout.LayoutParams fullParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        fullParam.setMargins(10, 10, 0, 0);
        fullCloseButton.setLayoutParams(fullParam);
        builder.setPrivacyNameAndUrlBeanList(yinsiLists)
                .setDialogTheme(300, 390, 0, 0, false)
                .addCustomView(fullCloseButton, true, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                        Log.d(TAG, "关闭授权页面");
                    }
                });

        return builder.build();
    }

    /**
     * 获取横屏下的界面配置
     */
    private static JVerifyUIConfig getLandscapeConfig(Context context, String imagePath, List<PrivacyBean> yinsiLists, boolean isTransfer,
                                                      final JPageEventListener eventListener) {
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();
        // A null or empty list is replaced by three default agreement entries; a list passed in by
        // the caller is used unchanged.
        if (yinsiLists == null || yinsiLists.isEmpty()) {
            yinsiLists = new ArrayList<>();
            yinsiLists.add(new PrivacyBean("游戏许可及服务协议", "https://www.vendor.example/article/agreement.html", "、"));
            yinsiLists.add(new PrivacyBean("隐私政策", "https://www.vendor.example/privacy_policy.html", "、"));
            yinsiLists.add(new PrivacyBean("儿童隐私政策", "https://www.vendor.example/children.html","、"));
            builder.setPrivacyNameAndUrlBeanList(yinsiLists);
        }

        // An empty path falls back to the resource name icon_miniworld for the logo.
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = "icon_miniworld";
        }
        //自定义授权页面关闭按钮
        ImageButton fullCloseButton = new ImageButton(context.getApplicationContext());
        // The drawable id is looked up by name through ResourceHelper; the white button is
        // anchored top-right, 30 px from the top and right edges.
        fullCloseButton.setImageResource(ResourceHelper.getIdentifier(context, "icon_close_login", "drawable"));
        fullCloseButton.setBackgroundColor(Color.WHITE);
        // LayoutParams take pixels, so the 80 × 80 size and the 30 margins do not scale with
        // density.
        RelativeLayout.LayoutParams fullParam = new RelativeLayout.LayoutParams(80,80);
        fullParam.setMargins(0,30,30,0);
        fullParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);  //设置关闭按钮在右上角
        fullCloseButton.setLayoutParams(fullParam);

        // The privacy text embeds the app name read through MNWSDK.getInstance().getContext(), so
        // that singleton must already hold a context when this runs. With the box unticked, a
        // login tap shows the long toast and not a dialog, because enablePrivacyCheckDialog is
        // false.
        builder.setLogoWidth(102)
                .setLogoHeight(29)
                .setLogoImgPath(imagePath)
                .setLogoHidden(false)
                //设置号码栏属性
                .setNumberColor(0xff333333)/*set number color*/
                .setNumberFieldOffsetBottomY(170)  //设置号码栏相对于底部Y偏移
                .setNumberSize(20) /*set number text size*/
                .setNumberTextBold(true)
                .setSloganTextSize(11)
                .setSloganBottomOffsetY(140)  //设置中文字样相对于底部Y轴偏移量
                .setSloganTextColor(0xff999999)  //灰色字训的颜色
                .setSloganOffsetY(-1)
                //==============Y偏移量===负数表示往上偏移
                .setLogBtnOffsetY(-1)
                //=================登录按钮=======
                .setLogBtnText("登录")
                .setLogBtnWidth(326)
                .setLogBtnHeight(39)  //设置登录按钮高度
                .setLogBtnTextColor(0xffffffff)
                .setLogBtnTextSize(14)  //设置登录按钮文字的大小
                .setLogBtnTextBold(true)
                .setLogBtnBottomOffsetY(90) //登录按钮相对于底部Y偏移量
                .setLogBtnImgPath("umcsdk_login_btn_bg")
                .setPrivacyNameAndUrlBeanList(yinsiLists)
                .setAppPrivacyColor(0xff666666, 0xff76B04A)
                .setPrivacyTopOffsetY(210)  //设置协议栏的Y轴偏移
                .setPrivacyMarginL(25)   //左右边距
                .setPrivacyMarginR(25)
                .setPrivacyTextSize(11)
                .setPrivacyTextCenterGravity(true)
                .setPrivacyText("同意", "并授权"+PhoneInfoUtil.getAppName(MNWSDK.getInstance().getContext())+"获取本地号码")
                .setUncheckedImgPath("icon_unselected")
                .setCheckedImgPath("icon_selected")
                .setPrivacyCheckboxSize(15)  //协议勾选框的尺寸
                .setDialogTheme(370, 290, 0, 0, false)  //弹出框dialog 的设置
                .enableHintToast(true, Toast.makeText(context.getApplicationContext(), "请先勾选同意服务协议，勾选后\n才能进行登录", Toast.LENGTH_LONG))
                .enablePrivacyCheckDialog(false)
                .addCustomView(fullCloseButton, true, null);
        // Only when isTransfer is true, this adds the orange "其他登录方式" text centered at the bottom,
        // 12 dp above the edge. Its click sets isMark, sends event 9 and closes the page, so any
        // later event 1 is not forwarded.
        if (isTransfer) {
            TextView textView = new TextView(context);
            textView.setText("其他登录方式");
            textView.setTextSize(14);
            textView.getPaint().setFakeBoldText(true);
            textView.setTextColor(Color.parseColor("#FFF69420"));
            RelativeLayout.LayoutParams otherLoginParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            otherLoginParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);  //相对于屏幕底部居中
            otherLoginParam.addRule(RelativeLayout.CENTER_IN_PARENT);  //相对于父窗口或者其父节点向内部居中 。
            otherLoginParam.setMargins(0, 0, 0, dp2Pix(context, 12));  //设置底部的外边距
            textView.setLayoutParams(otherLoginParam);
            builder.addCustomView(textView, false, new JVerifyUIClickCallback() {
                @Override
                public void onClicked(Context context, View view) {
                    isMark = true;
                    eventListener.onEvent(9, "其他登录方式");
                    JVerificationInterface.dismissLoginAuthActivity();
                }
            });
        }
        return builder.build();
    }

    /**
     * Rounds dp × density to the nearest pixel by adding 0.5 before truncating. For example, 12 dp
     * at density 1.33 gives 15.96 + 0.5 = 16.46, which becomes 16. If the metrics cannot be read,
     * the dp value is returned unscaled.
     */
    private static int dp2Pix(Context context, float dp) {
        try {
            float density = context.getResources().getDisplayMetrics().density;
            return (int)(dp * density + 0.5F);
        } catch (Exception e) {
            return (int)dp;
        }
    }

}
