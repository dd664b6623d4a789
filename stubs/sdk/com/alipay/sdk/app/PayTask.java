// Stand-in for Alipay's PayTask (a billing service, not served here). It never takes money: every
// payment answers unpaid (resultStatus 6001, the user left the payment), unless a test's own call
// to setResultStatusForTest chose another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "未支付");
        return result;
    }
}
