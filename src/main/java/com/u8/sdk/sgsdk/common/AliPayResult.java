/*
 * Copies the two entries out of a payment result map when constructed; a missing key leaves the
 * matching field null.
 */
package com.u8.sdk.sgsdk.common;

import java.util.Map;

/**
 * 支付宝 payV2 的结果：resultStatus（9000 成功，6001 取消）与 result
 */
public class AliPayResult {
    private final String resultStatus;
    private final String result;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
