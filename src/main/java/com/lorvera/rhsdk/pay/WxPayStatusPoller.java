/*
 * Polls the server for an order's payment state on the main thread's Handler. It stops when the
 * order is paid or closed, or when attempts or failures run out, and it reports that outcome
 * through a WxPayCallback. init stores the order, limits and callback, and start begins polling.
 * There is one shared instance, so a new init replaces the previous order's settings. isPolling is
 * checked before each step, so after stop any late query result is ignored.
 */
package com.lorvera.rhsdk.pay;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zentelio.smarttask.base.ISmartCallback;
import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.bean.MiniPayResult;
import com.lorvera.rhsdk.pay.wx.MiniWxController;
import com.lorvera.rhsdk.recreate.base.MiniResponse;
import com.lorvera.rhsdk.service.DomesticBusinessTask;

public class WxPayStatusPoller {
    private static WxPayStatusPoller instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int currentAttempts = 0;
    private int currentFailures = 0;
    private String orderId;
    private int maxAttempts;
    private int maxFailures;
    private long intervalMillis;
    private WxPayCallback callback;
    private boolean isPolling = false;

    private WxPayStatusPoller() {
    }

    public static WxPayStatusPoller getInstance() {
        if (instance == null) {
            synchronized (WxPayStatusPoller.class) {
                if (instance == null) {
                    instance = new WxPayStatusPoller();
                }
            }
        }
        return instance;
    }

    // 定义轮询任务
    private final Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPolling) {
                return;
            }

            if (currentAttempts >= maxAttempts) {
                stop();
                if (callback != null) {
                    callback.onTimeout();
                }
                return;
            }

            currentAttempts++;

            DomesticBusinessTask.getInstance(MNWSDK.getInstance().isIsTest()).queryPayResult(orderId, new ISmartCallback<MiniResponse<MiniPayResult>>() {
                @Override
                public void onSucceed(MiniResponse<MiniPayResult> response) {
                    Log.i(MiniWxController.TAG, "queryPayResult|onSucceed:" + response.toString());
                    // Checked again because stop may have been called while the query was in
                    // flight.
                    if (!isPolling) {
                        return;
                    }
                    if (response.isSuccess() && response.getData() != null) {
                        int state = response.getData().getOrderState();
                        // State 10 reschedules without counting a failure, so a pending order uses
                        // up only attempts. States 20 and 30 end polling, and any other state
                        // counts as a failure.
                        switch (state) {
                            case 10: // 待支付
                                handler.postDelayed(pollingRunnable, intervalMillis);
                                break;
                            case 20: // 已支付
                                stop();
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                                break;
                            case 30: // 已关闭
                                stop();
                                if (callback != null) {
                                    callback.onFailure();
                                }
                                break;
                            default: // 未知状态
                                handleFailure(new Exception("未知订单状态: " + state));
                                break;
                        }
                    } else {
                        handleFailure(new Exception("响应失败 code: " + response.getCode()));
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    Log.w(MiniWxController.TAG, "queryPayResult|onFailed:" + throwable.toString());
                    if (!isPolling) {
                        return;
                    }
                    handleFailure(throwable);
                }
            });
        }
    };

    /**
     * Only stores the settings; start resets the counters. Fields are read on every run, so an
     * init during polling changes the order and limits from the next run on.
     */
    public WxPayStatusPoller init(String orderId, int maxAttempts, int maxFailures, long intervalMillis, WxPayCallback callback) {
        this.orderId = orderId;
        this.maxAttempts = maxAttempts;
        this.maxFailures = maxFailures;
        this.intervalMillis = intervalMillis;
        this.callback = callback;
        return this;
    }

    /**
     * Does nothing if polling is already under way or no order id is set. The first query is
     * posted without delay.
     */
    public void start() {
        if (isPolling || orderId == null) {
            return;
        }
        isPolling = true;
        currentAttempts = 0;
        currentFailures = 0;
        handler.post(pollingRunnable);
    }

    public void stop() {
        isPolling = false;
        handler.removeCallbacks(pollingRunnable);
    }

    /**
     * Failures are counted across the whole session, not just consecutive ones. With maxFailures
     * 3, the third failure calls onError even if pending results came in between. Each failure
     * also used an attempt, so both limits apply.
     */
    private void handleFailure(Throwable error) {
        currentFailures++;
        if (currentFailures >= maxFailures) {
            stop();
            if (callback != null) {
                callback.onError(error);
            }
        } else {
            handler.postDelayed(pollingRunnable, intervalMillis);
        }
    }


    public interface WxPayCallback {
        void onSuccess();

        void onFailure();

        void onTimeout();

        void onError(Throwable error);
    }
}
