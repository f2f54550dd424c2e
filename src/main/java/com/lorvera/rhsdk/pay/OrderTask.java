/*
 * Creates an order on a background thread before payment, then hands the filled-in pay params to
 * an OnPay callback. onPreExecute shows a progress dialog. doInBackground reports a request event,
 * then either skips order creation for apps flagged by isNotRunRHPay or fetches an order through
 * LorveRaOrderUtils. onPostExecute hides the dialog and either applies the order or reports result
 * 11. setOnPays must be called before execute, because both success paths call onPays without a
 * null check.
 */
package com.lorvera.rhsdk.pay;

import android.os.AsyncTask;

import com.lorvera.rhsdk.MNWLogger;
import com.lorvera.rhsdk.MNWPayParams;
import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.bean.LorveRaOrderBean;
import com.lorvera.rhsdk.ui.BaseFunction;
import com.lorvera.rhsdk.utils.MNWUtils;
import com.lorvera.rhsdk.utils.LorveRaOrderUtils;
import com.lorvera.rhsdk.utils.ResourceHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class OrderTask extends AsyncTask<MNWPayParams, String, LorveRaOrderBean> {
    /**
     * Static, so one count is shared by every OrderTask instance. It goes back to 1 only after an
     * order is applied.
     */
    private static int attemptCount = 1;
    private String orderPID = "NO";
    private MNWPayParams payParams;
    private OnPay onPays;
    private final String FLAGYY = "r1";

    private BaseFunction baseFunction = new BaseFunction();

    public void setOnPays(OnPay onPays) {
        this.onPays = onPays;
    }

    @Override
    protected void onPreExecute() {
        baseFunction.showProgressDialog(MNWSDK.getInstance().getContext(), "正在获取订单号，请稍后...");
    }

    public OrderTask() {
    }

    @Override
    protected LorveRaOrderBean doInBackground(MNWPayParams... mnwPayParams) {
        // Only the first params element is used. The field keeps it for onPostExecute and the
        // main-thread runnable.
        payParams = mnwPayParams[0];

        Map<String, Object> params = new HashMap<>();

        params.put("eventName", "merge_client_create_order_request");
        MNWUtils.reportPayEvent(params, payParams);

        // For apps that skip aggregated pay, onPay is called directly from doInBackground and no
        // order is created; onPostExecute then reports nothing.
        if (MNWUtils.isNotRunRHPay(MNWSDK.getInstance().getAppID())) {
            MNWLogger.getInstance().d("不走聚合支付创建订单逻辑");

            try {
                Map<String, Object> resultParams = new HashMap<>();

                resultParams.put("eventName", "merge_client_create_order_result");
                resultParams.put("resCode", "0");
                resultParams.put("standby1", URLEncoder.encode("不走聚合支付创建订单逻辑", "UTF-8"));

                MNWUtils.reportPayEvent(resultParams, payParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            onPays.onPay(payParams);
            return null;
        }


        LorveRaOrderBean orderBean = null;

        // Any exception from getOrder is only logged and leaves orderBean null. onPostExecute
        // treats that null as a failed order.
        try {
            orderBean = LorveRaOrderUtils.getOrder(payParams);
        } catch (Exception e) {
            MNWLogger.getInstance().e("-----" + e.getMessage());
        }

        return orderBean;
    }

    @Override
    protected void onPostExecute(LorveRaOrderBean orderBean) {
        baseFunction.hideProgressDialog(MNWSDK.getInstance().getContext());
        if (orderBean != null) {
            onGotOrder(payParams, orderBean);
        } else if (!MNWUtils.isNotRunRHPay(MNWSDK.getInstance().getAppID())) {
            try {
                Map<String, Object> resultParams = new HashMap<>();

                resultParams.put("eventName", "merge_client_create_order_result");
                resultParams.put("resCode", "0");
                // standby1 text is URL-encoded as UTF-8. URLEncoder.encode declares a checked
                // exception, which is why each report sits in a try block.
                resultParams.put("standby1", URLEncoder.encode("请求获取聚合订单号为空", "UTF-8"));

                MNWUtils.reportPayEvent(resultParams, payParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            MNWSDK.getInstance().onResult(11, "支付失败,创建聚合订单异常");
        }

    }

    private void onGotOrder(final MNWPayParams params, final LorveRaOrderBean order) {
        // Counts attempts. Starting from 1, the first call makes attemptCount 2 and allows one
        // retry; the next makes it 3 and shows the tip instead.
        attemptCount++;

        try {
            // The order is applied on the main thread. Its id replaces the params' order ID, and
            // its content becomes the remark, the field MiniThirdPay.pay reads as its platform
            // payload.
            MNWSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (order == null) {
                        if (attemptCount < 3) {
                            new OrderTask().execute(params);
                        } else {
                            ResourceHelper.showTipStr(MNWSDK.getInstance().getContext(), "无法调用支付界面，请联系技术人员");
                        }
                    } else {
                        params.setOrderID(order.getOrder());
                        params.setRemark(order.getContent());
                        MNWLogger.getInstance().i("获取订单号成功------->" + order.getOrder());
                        MNWLogger.getInstance().i("===========获取订单号结束===========");
                        try {
                            Map<String, Object> resultParams = new HashMap<>();

                            resultParams.put("eventName", "merge_client_create_order_result");
                            resultParams.put("resCode", "1");
                            // resCode 1 marks a created order, where the failure and skip reports
                            // use 0.
                            MNWUtils.reportPayEvent(resultParams, payParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The reset comes before onPay so that the next payment starts from a
                        // fresh count.
                        attemptCount = 1;
                        onPays.onPay(params);
                    }
                }
            });
        } catch (Exception e) {
            MNWLogger.getInstance().e("-----" + e.getMessage());
        }

    }

    /**
     * Called with the pay params once an order has been applied or order creation has been
     * skipped.
     */
    public interface OnPay {
        void onPay(MNWPayParams payParams);
    }

}
