package com.lorvera.rhsdk.plugin;

import com.lorvera.rhsdk.IPay;
import com.lorvera.rhsdk.MNWPayParams;
import com.lorvera.rhsdk.pay.OrderTask;

import org.json.JSONException;
import org.json.JSONObject;

/** Creates the order on the server (OrderTask), then hands the filled params to the pay plugin. */
public class MNWPay {
    private static final MNWPay INSTANCE = new MNWPay();
    private IPay payPlugin;

    public static MNWPay getInstance() {
        return INSTANCE;
    }

    public void init(IPay plugin) {
        payPlugin = plugin;
    }

    public void pay(MNWPayParams params) {
        OrderTask task = new OrderTask();
        task.setOnPays(payPlugin::pay);
        task.execute(params);
    }

    /** The order request's extension: what the platform needs to prepare its payment. */
    public String getPrepareOrder(MNWPayParams params) {
        try {
            return new JSONObject().put("payPlatform", params.getPayPlatform()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
