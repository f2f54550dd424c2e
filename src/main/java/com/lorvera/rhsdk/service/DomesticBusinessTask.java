/*
 * Keeps one shared client for the domestic order API and uses it to query a merged order's payment
 * result. getInstance holds a single instance per environment flag and builds a new one whenever a
 * caller asks for the other flag. The constructor passes that flag to the base client and gets the
 * Retrofit service from it. queryPayResult puts the order id in a map, passes the map to
 * fillHeaders and toRequestBody, and hands the call and callback to executeRequest.
 */
package com.lorvera.rhsdk.service;

import com.zentelio.smarttask.base.ISmartCallback;
import com.lorvera.rhsdk.bean.MiniPayResult;
import com.lorvera.rhsdk.recreate.base.MiniBaseClient;
import com.lorvera.rhsdk.recreate.base.MiniResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class DomesticBusinessTask extends MiniBaseClient {

    private final DomesticService service;
    private static boolean isTestEnv;

    private DomesticBusinessTask(boolean isTestEnv) {
        super(isTestEnv);
        service = getService(DomesticService.class);
    }

    public static DomesticBusinessTask getInstance(boolean isTestEnv) {
        // The check is repeated inside the lock so that two threads racing here build only one
        // instance. A flag that differs from the stored one replaces the shared instance, so the
        // last environment asked for wins.
        if (Holder.INSTANCE == null || DomesticBusinessTask.isTestEnv != isTestEnv) {
            synchronized (Holder.class) {
                if (Holder.INSTANCE == null || DomesticBusinessTask.isTestEnv != isTestEnv) {
                    DomesticBusinessTask.isTestEnv = isTestEnv;
                    Holder.INSTANCE = new DomesticBusinessTask(isTestEnv);
                }
            }
        }
        return Holder.INSTANCE;
    }

    public void queryPayResult(String mergeOrderId, ISmartCallback<MiniResponse<MiniPayResult>> callback) {
        // When the service is missing this returns without ever calling the callback, so the
        // caller gets no result at all.
        if (service == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("mergeOrderId", mergeOrderId);
        Call<MiniResponse<MiniPayResult>> call =
                service.queryPayResult(fillHeaders(map), toRequestBody(map));
        executeRequest(call, callback);
    }

    private static class Holder {
        private static DomesticBusinessTask INSTANCE;
    }

}
