/*
 * Routes SDK requests and runs the checks that follow a login. handleRequest dispatches a CallInfo
 * by its fun name to the MNWSDKService method whose RequestFun annotation matches. handleResponse
 * passes results to the registered callback. After login, processLoginFollow may show the floating
 * window, then uses the UToken's real-name fields to report success at once, prompt for real-name
 * verification, or query anti-addiction status. For minors it fetches the remaining play time and
 * posts a delayed kick task on the main thread, kept in kickTimer so that stopKickTimer or a new
 * login can cancel it.
 */
package com.zentelio.open.login.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zentelio.open.component.dialog.AskConfirmDialog;
import com.zentelio.open.component.dialog.RealNameAuthDialog;
import com.zentelio.open.component.floating.FloatingWindowManager;
import com.zentelio.open.login.module.CallInfo;
import com.zentelio.open.login.module.RequestFun;
import com.zentelio.open.login.util.DataStoreSecurityUtil;
import com.zentelio.open.login.util.MethodUtils;
import com.zentelio.open.login.util.SystemApiUtil;
import com.zentelio.smarttask.base.ISmartCallback;
import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.recreate.base.MiniResponse;
import com.lorvera.rhsdk.recreate.bean.AntiAddictionData;
import com.lorvera.rhsdk.recreate.bean.RemainPlayTimeData;
import com.lorvera.rhsdk.recreate.user.MiniUserTaskClient;
import com.lorvera.rhsdk.verify.UToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

/**
 * 登录相关控制
 */
public class MiniLoginController {

    public static final boolean isApproval = false;
    /**
     * Kick tasks are posted here, so they run on the main thread.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private MiniEventCallback<CallInfo> callback;
    /**
     * Filled on the first request and reused; an empty lookup result is searched again on the next
     * call.
     */
    private List<Method> mRequestMethods;
    //防沉迷定时踢下线任务
    private Runnable kickTimer = null;

    private MiniLoginController() {
    }

    public static MiniLoginController getInstance() {
        return MiniLoginController.Holder.INSTANCE;
    }

    /**
     * A request whose fun equals a method's RequestFun value runs that method on the MNWSDKService
     * singleton, with the CallInfo as its only argument. The first invocation that returns
     * normally ends the search. If an invocation throws, the error is printed and the loop
     * continues. A fun with no match does nothing and reports nothing.
     */
    public void handleRequest(CallInfo callInfo) {
        Log.i("MiniLogin", "handleRequest|CallInfo:" + callInfo);
        try {
            if (mRequestMethods == null || mRequestMethods.isEmpty()) {
                mRequestMethods = MethodUtils.findAnnotatedMethods(MNWSDKService.class, RequestFun.class);
            }
            String fun = callInfo.getRequest().getFun();
            for (Method method : mRequestMethods) {
                Annotation[] annotationArr = method.getDeclaredAnnotations();
                for (Annotation annotation : annotationArr) {
                    if (annotation instanceof RequestFun && Objects.equals(((RequestFun) annotation).value(), fun)) {
                        try {
                            method.invoke(MNWSDKService.getInstance(), callInfo);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Responses are dropped silently when no callback is set.
     */
    public void handleResponse(CallInfo callInfo) {
        if (callback != null) {
            callback.onData(callInfo);
        }
    }

    public void setCallback(MiniEventCallback<CallInfo> callback) {
        this.callback = callback;
    }

    /**
     * 处理登录之后的跟进: 浮窗的展示，实名弹窗，防沉迷弹窗
     *
     * @param uToken                     用户信息
     * @param shouldShowFloatingWindow   是否需要展示浮窗
     */
    public void processLoginFollow(UToken uToken, boolean shouldShowFloatingWindow, Activity activity, OnLoginFollowListener onLoginFollowListener) {
        // Cancels any kick left pending from an earlier login before the new checks can start
        // another.
        stopKickTimer();
        // The dialogs below need a FragmentActivity's fragment manager. Without one the listener
        // gets -3 and nothing else runs, not even the floating window.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing() || activity.isDestroyed()) {
            Log.w("MiniLogin", "processLoginFollow termination！You must set your UnityPlayerActivity extends androidx.appcompat.app.AppCompatActivity");
            if (onLoginFollowListener != null) {
                onLoginFollowListener.onFailure(-3, "You must set your UnityPlayerActivity extends androidx.appcompat.app.AppCompatActivity");
            }
            return;
        }

        if (shouldShowFloatingWindow) {
            FloatingWindowManager manager = FloatingWindowManager.getInstance(activity);
            manager.setUserInfo(uToken);
            manager.show();
        }
        //游戏健康提醒
        if (isOpenRealNameAuth(uToken)) {
            if (hasRealName(uToken)) {
                if (!isAdult(uToken)) {
                    //非成年人，查询防沉迷状态
                    antiAddiction(activity, uToken, onLoginFollowListener);
                } else {
                    handleCallBack(onLoginFollowListener, uToken);
                }
            } else {
                showRealNameTipDialog(activity, uToken, onLoginFollowListener);
            }
        } else {
            handleCallBack(onLoginFollowListener, uToken);
        }
    }

    /**
     * Drops the user at three levels: the service cache, the SDK's current token and the stored
     * USER_TOKEN entry.
     */
    public void clearUserInfo() {
        MNWSDKService.getInstance().clearCache();
        MNWSDK.getInstance().updateUToken(null);
        DataStoreSecurityUtil.clearData(MNWSDK.getInstance().getApplication(), "USER_TOKEN");
    }

    private void showRealNameTipDialog(Activity activity, UToken uToken, OnLoginFollowListener onLoginFollowListener) {
        // The prompt can't be dismissed; the only ways out are verifying or exiting the app.
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        AskConfirmDialog confirmDialog = new AskConfirmDialog();
        confirmDialog.setTitle("游戏健康提醒");
        confirmDialog.setContent("根据《国家新闻出版署关于防止未成年人沉迷网络游戏工作的通知》以及《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》的要求，用户必须进行实名认证后，才能进行充值及正常游戏。");
        confirmDialog.setCancelText("退出游戏");
        confirmDialog.setConfirmText("前往认证");
        confirmDialog.setCancelable(false);
        confirmDialog.setOnConfirmListener(new AskConfirmDialog.OnConfirmListener() {
            @Override
            public void onSure() {
                RealNameAuthDialog dialog = RealNameAuthDialog.newInstance(uToken.getUserId());
                // Stores the new status and age on the same token and reports success whatever the
                // status is. The play-time kick starts only for minors.
                dialog.setOnRealNameCallback((realNameStatus, age, isMinor) -> {
                    //回调登录结果
                    uToken.setRealNameAuthStatus(realNameStatus);
                    uToken.setAge(age);
                    handleCallBack(onLoginFollowListener, uToken);
                    if (isMinor) {
                        startKickTimer();
                    }
                });
                dialog.show(fragmentManager, "real_name_auth");
            }

            @Override
            public void cancel() {
                //退出游戏
                SystemApiUtil.exitApp(activity);
            }
        });
        confirmDialog.show(fragmentManager, "real_name");
    }

    /**
     *  获取剩余游玩时间，到时后弹出下线提示并清除用户信息
     */
    private void startKickTimer() {
        // Uses the SDK's current UToken rather than a token passed in, so the SDK has to hold the
        // logged-in user by this point.
        MiniUserTaskClient taskClient = MiniUserTaskClient.getInstance(MNWSDK.getInstance().isIsTest());
        String unifiedToken = MNWSDK.getInstance().getUToken().getUnifiedToken();
        taskClient.getRemainPlayTime(unifiedToken, new ISmartCallback<MiniResponse<RemainPlayTimeData>>() {
            @Override
            public void onSucceed(MiniResponse<RemainPlayTimeData> response) {
                Log.w("MiniLogin", "timingKick|getRemainPlayTime|onSucceed:" + response);
                if (response != null && response.isSuccess()) {
                    // remainTime is in seconds, so 1800 becomes a 1,800,000 ms delay; the 1000L
                    // keeps the product in long arithmetic.
                    int remainTime = response.getData().getRemainTime();
                    // When it fires, the kick shows the forced-offline dialog, clears the user,
                    // and sends Unity the addiction kick event with code 0.
                    kickTimer = () -> {
                        //时间控制
                        showAntiAddictionDialog(MNWSDK.getInstance().getContext(), true);
                        getInstance().clearUserInfo();
                        MNWSDKService.getInstance().doWrapResponse(UnityEventHelper.deriveAddictionKickEvent(),0, "", "");
                    };
                    mainThreadHandler.postDelayed(kickTimer, remainTime * 1000L);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // On failure no timer is set, so the session goes on without a kick.
                Log.w("MiniLogin", "timingKick|getRemainPlayTime|onFailed:" + throwable.getMessage());
            }
        });
    }

    /**
     * Does nothing when no kick is pending; otherwise it removes the posted task and clears the
     * field.
     */
    public void stopKickTimer() {
        if (kickTimer != null) {
            mainThreadHandler.removeCallbacks(kickTimer);
            kickTimer = null;
        }
    }

    /**
     * Every success path ends here; the listener may be null throughout this class.
     */
    private void handleCallBack(OnLoginFollowListener onLoginFollowListener, UToken uToken) {
        if (onLoginFollowListener != null) {
            onLoginFollowListener.onSuccess(uToken);
        }
    }

    /**
     * 查询防沉迷状态
     * @param activity Activity
     * @param uToken UToken
     * @param onLoginFollowListener OnLoginFollowListener
     */
    private void antiAddiction(Activity activity, UToken uToken, OnLoginFollowListener onLoginFollowListener) {
        Log.i("MiniLogin", "antiAddiction|uToken:" + uToken);
        String unifiedToken = uToken.getUnifiedToken();
        MiniUserTaskClient miniUserTaskClient = MiniUserTaskClient.getInstance(MNWSDK.getInstance().isIsTest());
        miniUserTaskClient.antiAddiction(unifiedToken, new ISmartCallback<MiniResponse<AntiAddictionData>>() {
            @Override
            public void onSucceed(MiniResponse<AntiAddictionData> antiAddictionDataMiniResponse) {
                Log.i("MiniLogin", "antiAddiction|onSucceed:" + antiAddictionDataMiniResponse);
                if (antiAddictionDataMiniResponse.isSuccess()) {
                    AntiAddictionData data = antiAddictionDataMiniResponse.getData();
                    int antiAddictionResult = data.getAntiAddictionResult();
                    // Result 2 blocks play: only the exit dialog is shown and the listener gets no
                    // callback. Any other result reports success and starts the kick timer.
                    if (antiAddictionResult == 2) {
                        //提示防沉迷限制，不能进入游玩
                        showAntiAddictionDialog(activity,false);
                    } else {
                        handleCallBack(onLoginFollowListener, uToken);
                        startKickTimer();
                    }
                } else {
                    // A response that isn't a success and a request that fails outright both
                    // report code 29, each with its own message.
                    if (onLoginFollowListener != null) {
                        onLoginFollowListener.onFailure(29, antiAddictionDataMiniResponse.getErrorMsg());
                    }
                }

            }

            @Override
            public void onFailed(Throwable throwable) {
                Log.w("MiniLogin", "antiAddiction|onFailed:" + throwable);
                if (onLoginFollowListener != null) {
                    onLoginFollowListener.onFailure(29, throwable.getMessage());
                }
            }
        });
    }

    /**
     * 显示未满8周岁禁止登录的对话框
     *
     * @param activity Activity
     */
    private void showChildForbidDialog(Activity activity) {
        // A single-button dialog that can't be cancelled and whose confirm exits the app; the
        // cancel button is hidden and its handler is empty.
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        AskConfirmDialog confirmDialog = new AskConfirmDialog();
        confirmDialog.setTitle("防沉迷提示");
        confirmDialog.setContent("您未满8周岁，无法登录游戏");
        confirmDialog.setConfirmText("退出游戏");
        confirmDialog.setCancelVisible(false);
        confirmDialog.setCancelable(false);
        confirmDialog.setOnConfirmListener(new AskConfirmDialog.OnConfirmListener() {
            @Override
            public void onSure() {
                //退出游戏
                SystemApiUtil.exitApp(activity);
            }

            @Override
            public void cancel() {

            }
        });
        confirmDialog.show(fragmentManager, "child_forbid");
    }

    /**
     * 是否开启实名认证
     */
    private boolean isOpenRealNameAuth(UToken uToken) {
        // Checks are on for any value except 1. A null token turns them off, so processLoginFollow
        // then reports success with that null token.
        if (uToken == null) {
            return false;
        }
        return uToken.getOpenRealNameAuth() != 1;
    }

    /**
     * 是否是成年人
     */
    private boolean isAdult(UToken uToken) {
        if (uToken == null) {
            return false;
        }
        // Only status 2 counts as adult, while hasRealName also accepts 3.
        return uToken.getRealNameAuthStatus() == 2;
    }

    /**
     * 检测是否已经实名认证
     */
    private boolean hasRealName(UToken uToken) {
        if (uToken == null) {
            return false;
        }
        return uToken.getRealNameAuthStatus() == 2 || uToken.getRealNameAuthStatus() == 3;
    }


    /**
     * Receives the outcome of processLoginFollow: onSuccess with the token, or onFailure with -3
     * for an unusable activity and 29 for anti-addiction query failures.
     */
    public interface OnLoginFollowListener {
        void onSuccess(UToken uToken);

        void onFailure(int code, String message);
    }

    /**
     * 显示防沉迷拒绝的对话框
     *
     * @param activity               Activity
     * @param isFromOnlineTimingKick 是否在线计时踢人调用
     */
    private void showAntiAddictionDialog(Activity activity, boolean isFromOnlineTimingKick) {
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        AskConfirmDialog confirmDialog = new AskConfirmDialog();
        String title;
        String content;
        // The kick variant tells the player their time is up; the other lists login and top-up
        // limits for minors. Both offer exit as the only action.
        if (isFromOnlineTimingKick) {
            title = "下线提示";
            content = "根据《国家新闻出版署关于防止未成年人沉迷网络游戏工作的通知》以及《国家新闻出版署关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》的要求，未成年人玩家仅可在每周五、周六周日和法定节假日每日20时至21时登录游戏。您已达到规定游玩时间，将会被系统强制下线。";
        } else {
            title = "防沉迷提示";
            content = "如果您是未成年人，请在家长监督下填写自己真实的身份证信息，根据《国家新闻出版署关于防止未成年人沉迷网络游戏工作的通知》以及《国家新闻出版署关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，对你有以下限制：\n" +
                    "游戏登录\n" +
                    "1、周五、周六、周日及法定节假日： 每日仅能在20时至21时期间登录，累计在线时长不能超过1小时，超时将无法继续进行游戏。\n" +
                    "2、其他时间禁止登录游戏。\n" +
                    "游戏充值\n" +
                    "1、对未满8周岁的用户不得提供游戏充值服务。\n" +
                    "2、8周岁以上未满16周岁的用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币。\n" +
                    "3、16周岁以上未满18周岁的用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。";
        }

        confirmDialog.setTitle(title);
        confirmDialog.setContent(content);
        confirmDialog.setConfirmText("退出游戏");
        confirmDialog.setCancelVisible(false);
        confirmDialog.setCancelable(false);
        confirmDialog.setOnConfirmListener(new AskConfirmDialog.OnConfirmListener() {
            @Override
            public void onSure() {
                //退出游戏
                SystemApiUtil.exitApp(activity);
            }

            @Override
            public void cancel() {

            }
        });
        confirmDialog.show(fragmentManager, "anti_addiction");

    }

    /**
     * Holder is loaded on the first getInstance call, which creates the single instance lazily
     * without explicit locking.
     */
    private static class Holder {
        private static final MiniLoginController INSTANCE = new MiniLoginController();
    }
}
