/*
 * Implements IPay by switching on the pay platform number and using the order's remark as that
 * platform's payload. Case 1 parses native pay parameters, case 2 passes a parsed string to
 * MiniAlibabaHelper, case 3 opens an H5 pay URL, and case 11 shows a QR code and polls the order
 * state. Failures detected here report result 11, and the QR path reports 10 on success. Any other
 * platform number does nothing and reports nothing. The Activity given to the constructor is used
 * for the helper, H5 pay and the QR dialog.
 */
package com.lorvera.rhsdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.lorvera.rhsdk.IPay;
import com.lorvera.rhsdk.MNWPayParams;
import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.pay.alipay.MiniAlibabaHelper;
import com.lorvera.rhsdk.pay.wx.MiniWxController;
import com.lorvera.rhsdk.pay.wx.PayReqParams;
import com.lorvera.rhsdk.util.QRCodeUtil;

import java.util.concurrent.atomic.AtomicReference;

public class MiniThirdPay implements IPay {
    private final Activity context;
    public MiniThirdPay(Activity context) {
        this.context = context;
    }

    @Override
    public void pay(MNWPayParams params) {
        switch (params.getPayPlatform()) {
            case 1:
                String remark = params.getRemark();
                PayReqParams payReqParams = MiniWxController.getInstance().parseData(remark);
                if (payReqParams != null) {
                    MiniWxController.getInstance().sendPay(payReqParams);
                } else {
                    // A parse failure is logged and reported as failure 11.
                    Log.w(MiniWxController.TAG, "payReqParams construct exception");
                    MNWSDK.getInstance().onResult(11, "支付失败");
                }
                break;
            case 2:
                String alipayData = MiniAlibabaHelper.parseData(params.getRemark());
                MiniAlibabaHelper.alipay(context, alipayData);
                break;
            case 3:
                String h5PayResult = params.getRemark();
                // infoPair is used without a null check, so this case relies on parseH5PayData
                // returning a Pair. Only an empty or null first element is handled, by reporting
                // 11.
                Pair<String, String> infoPair = MiniWxController.getInstance().parseH5PayData(h5PayResult);
                // first holds the H5 pay URL and second the merchant id, as returned by
                // parseH5PayData.
                String h5Url = infoPair.first;
                String mchId = infoPair.second;
                String orderID = params.getOrderID();
                if (!TextUtils.isEmpty(h5Url)) {
                    MiniWxController.getInstance().sendH5Pay(context, h5Url, mchId, orderID);
                } else {
                    Log.w(MiniWxController.TAG, "wx h5Pay return h5_url error!");
                    MNWSDK.getInstance().onResult(11, "支付失败");
                }
                break;
            case 11: // 聚合支付二维码
                // An empty or null QR URL reports 11, with the raw remark appended to the message
                // for diagnosis.
                String qrCodeUrl = MiniWxController.getInstance().getCodeUrl(params.getRemark());
                if (!TextUtils.isEmpty(qrCodeUrl)) {
                    handlePayQrCodeBusiness(qrCodeUrl, params.getOrderID());
                } else {
                    MNWSDK.getInstance().onResult(11, "聚合订单响应结果数据异常：" + params.getRemark());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Polling starts only once the dialog is shown, not when it is created. dialogRef exists
     * because the poller callbacks are built inside the call that returns the dialog; it is filled
     * right after that call, and handResult reads it when a result arrives. The settings are 20
     * queries, at most 3 failed ones, and 3000 ms between queries. A still-pending order therefore
     * times out after about 20 × 3 s = 60 s, plus network time.
     */
    private void handlePayQrCodeBusiness(String qrCodeUrl, String orderId) {
        AtomicReference<Dialog> dialogRef = new AtomicReference<>();
        Dialog dialog = QRCodeUtil.showQRCodeDialog(context, qrCodeUrl, new QRCodeUtil.DialogStateCallback() {
            @Override
            public void onShow() {
                WxPayStatusPoller.getInstance().init(orderId, 20, 3, 3000, new WxPayStatusPoller.WxPayCallback() {
                    @Override
                    public void onSuccess() {
                        handResult(dialogRef, true);
                    }

                    @Override
                    public void onFailure() {
                        handResult(dialogRef, false);
                    }

                    @Override
                    public void onTimeout() {
                        handResult(dialogRef, false);
                    }

                    @Override
                    public void onError(Throwable error) {
                        handResult(dialogRef, false);
                    }
                }).start();
            }

            @Override
            public void onCancel() {
                // Cancelling stops polling without calling handResult and reports a cancelled
                // payment as failure 11.
                WxPayStatusPoller.getInstance().stop();
                MNWSDK.getInstance().onResult(11, "取消支付");
            }
        });
        dialogRef.set(dialog);
    }

    /**
     * The dialog is dismissed only if it is still showing. Success reports 10; failure, timeout
     * and error all report 11.
     */
    private void handResult(AtomicReference<Dialog> dialogRef, boolean isSuccess) {
        Dialog dialog = dialogRef.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (isSuccess) {
            MNWSDK.getInstance().onResult(10, "支付成功");
        } else {
            MNWSDK.getInstance().onResult(11, "支付失败");
        }
    }

    @Override
    public boolean isWxAppInstalled() {
        return MiniWxController.getInstance().isWXAppInstalled();
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Every method string is reported as supported.
        return true;
    }

}
