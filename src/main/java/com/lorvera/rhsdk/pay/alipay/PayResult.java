/*
 * Keeps only the resultStatus entry of Alipay's result map.
 */
package com.lorvera.rhsdk.pay.alipay;

import java.util.Map;

/** Alipay's payV2 answer; resultStatus "9000" means paid. */
public class PayResult {
    private final String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves the status null, which never equals "9000".
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
