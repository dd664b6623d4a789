/*
 * Runs an Alipay payment for an existing order on a worker thread. It makes sure a user ID is
 * known, asks the U8 server for order info keyed by the order ID, hands that string to the Alipay
 * SDK and maps the SDK's result status onto the ISDKPayListener. Each outcome, including
 * exceptions, ends in a listener call. All callbacks fire on the worker thread, not the UI thread.
 */
package com.u8.sdk.sgsdk.services;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.sgsdk.common.AliPayResult;
import com.u8.sdk.sgsdk.common.Consts;
import com.u8.sdk.sgsdk.common.SgStateCode;
import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.listeners.ISDKPayListener;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.utils.GUtils;
import com.u8.sdk.utils.ResourceHelper;
import com.u8.sdk.utils.U8HttpUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

public class AlipayManager {
    private static AlipayManager instance;
    private Timer alipayTimer;
    private int times;

    public static AlipayManager getInstance() {
        if (instance == null) {
            instance = new AlipayManager();
        }
        return instance;
    }

    public void requestPay(Activity context, PayParams payParams, ISDKPayListener listener) {
        // Everything runs off the caller's thread because both the HTTP post and PayTask.payV2
        // block until they finish.
        GUtils.runInThread(() -> {
            try {
                // When the in-memory lastUserID is empty, the UID persisted by StorageManager is
                // used instead and cached back on SgPlatform.
                if (TextUtils.isEmpty(SgPlatform.getInstance().lastUserID)) {
                    SgPlatform.getInstance().lastUserID = StorageManager.getInstance().getUid();
                }
                if (TextUtils.isEmpty(SgPlatform.getInstance().lastUserID)) {
                    LogUtil.info("sdk now not logined. please login first.");
                    ResourceHelper.showTip(context, "R.string.x_pay_no_login");
                    listener.onFailed(SgStateCode.CODE_ORDER_ERROR.getCode());
                    return;
                }

                // 向SDK服务器请求支付宝订单信息
                String url = U8SDK.getInstance().getU8ServerURL() + Consts.URL_ALIPAY_ORDER;

                Map<String, String> params = new LinkedHashMap<>();
                params.put("orderID", payParams.getOrderID());

                String content = U8HttpUtils.httpPost(url, params);

                JSONObject resp = new JSONObject(content);
                int state = resp.getInt("state");
                // A non-success server state is forwarded as-is to onFailed, so the caller may see
                // a server code here rather than CODE_ORDER_ERROR.
                if (!SgStateCode.CODE_SUCCESS.equals(state)) {
                    LogUtil.warning("支付宝支付失败 = " + content);
                    listener.onFailed(state);
                    return;
                }

                JSONObject payData = resp.getJSONObject("data");
                final String orderInfo = payData.getString("orderInfo");

                PayTask alipay = new PayTask(context);
                // payV2 blocks until the Alipay flow ends and returns its raw result map; the true
                // argument asks the SDK to show its loading indicator.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                AliPayResult payResult = new AliPayResult(result);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    listener.onSuccess("success");

                    // The purchase is reported only after the listener has been told of success;
                    // if this report throws, the catch below also calls onFailed.
                    PayActionManager.getInstance().PaySuccessReport(payParams, "AliPay");

                } else if (TextUtils.equals(resultStatus, "6001")) {
                    // 用户中途取消
                    listener.onCancel();

                } else {
                    // 支付失败
                    LogUtil.warning("u8server 支付宝 结果异常 status = " + resultStatus + ", result = " + payResult.getResult());
                    listener.onFailed(SgStateCode.CODE_ORDER_ERROR.getCode());

                }

            } catch (Exception e) {
                // Network failures, a malformed response and a missing data or orderInfo key all
                // end here as CODE_ORDER_ERROR.
                LogUtil.error(e);
                listener.onFailed(SgStateCode.CODE_ORDER_ERROR.getCode());
            }
        });
    }

}
