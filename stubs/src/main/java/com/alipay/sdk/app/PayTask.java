/*
 * Stand-in for the Alipay pay SDK's PayTask. The real one hands a signed order to the Alipay app or
 * its pay server, neither of which can be had here; this one never pays: every order is answered
 * as failed (resultStatus 4000), so the app sees it unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String RESULT_NOT_PAID = "4000";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_NOT_PAID);
        result.put("memo", "order not paid: the pay service is not available");
        result.put("result", "");
        return result;
    }
}
