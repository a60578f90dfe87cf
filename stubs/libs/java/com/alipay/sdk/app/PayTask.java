// Plain stand-in for Alipay's PayTask (com.alipay.sdk.app) in this app, instead of the served
// artifact: its payV2 blocks and starts an outside payment flow. payV2 answers at once: unpaid
// (resultStatus "6001", user cancelled) unless a test's own call to setPaidForTest(true) made it
// answer paid ("9000").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean sPaid;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only.
     */
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    /**
     * Both arguments are ignored and result and memo stay empty here; Alipay fills them from the
     * payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sPaid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
