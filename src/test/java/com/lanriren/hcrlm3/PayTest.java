/*
 * Drives the game's pay call end to end. pay hands an order JSON to STSDKHelper.Pay and settles
 * the device, the pay screen opens, and a click picks Alipay or WeChat. The outcome is read back
 * from U8SDK log lines that start with "pay result." and from purchase reports under U8Action.
 * Alipay's answer comes from PayTask.setResultStatusForTest and WeChat's from
 * Device.answerWeChatPay.
 */
package com.lanriren.hcrlm3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.lanriren.stsdkhelper.STSDKHelper;
import com.lanriren.unity.LanriRenUnityActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.u8.sdk.PayParams;
import com.u8.sdk.sgsdk.activities.PayActivity;
import com.u8.sdk.sgsdk.listeners.ISDKPayListener;
import com.u8.sdk.sgsdk.services.AlipayManager;
import com.u8.sdk.sgsdk.services.WxManager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PayTest extends AppTest {

    /**
     * The order every test pays: priceCent 600 shows as ¥6 and reports as price=600, buyNum 2 as
     * productCount=2, level 10 as roleLevel=10 and zoneId "1" as serverID=1. Bad orders are made
     * from it by string replacement, so the substrings "\"priceCent\":600" and
     * ",\"productType\":1" must stay exactly as written.
     */
    private static final String ORDER = "{\"buyNum\":2,\"diamond\":60,\"extInfo\":\"ext\",\"money\":6,\"priceCent\":600,"
            + "\"productId\":\"p6\",\"orderId\":\"cp-1\",\"productName\":\"60钻石\",\"roleId\":\"r1\",\"level\":10,"
            + "\"roleName\":\"勇者\",\"zoneId\":\"1\",\"vip\":3,\"notifyUri\":\"\",\"extraParams\":\"\",\"productType\":1}";

    /**
     * Puts the Alipay answer back to "6001", which the unpaid test relies on without setting it,
     * so a status set by one test is not what the next one starts with.
     */
    @After
    public void unpaidAgain() {
        PayTask.setResultStatusForTest("6001");
    }

    /**
     * Every pay callback the game got, oldest first; counting them checks that each pay attempt
     * ends in exactly one result.
     */
    private List<String> payResults() {
        return ShadowLog.getLogsForTag("U8SDK").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("pay result.")).collect(Collectors.toList());
    }

    private String lastPayResult() {
        List<String> results = payResults();
        return results.isEmpty() ? "" : results.get(results.size() - 1);
    }

    private void pay(String order) throws Exception {
        STSDKHelper.Pay("", order);
        device.settle();
    }

    @Test
    public void alipayPaidReachesThePayResultAndReportsThePurchase() throws Exception {
        start(0, null, 4);
        register("alice", "pw");
        pay(ORDER);
        assertTop(PayActivity.class);
        assertTrue(device.screen().contains("x_pay_amount TextView \"¥6\""));
        // 9000 is Alipay's status for a paid order; here it maps to code 10.
        PayTask.setResultStatusForTest("9000");
        device.click("clickAlipayBtn");
        assertEquals("pay result. code:10;msg:pay success", lastPayResult());
        assertTop(LanriRenUnityActivity.class);
        String purchase = ShadowLog.getLogsForTag("U8Action").get(0).msg;
        // Each field is matched with its trailing newline, so price=600 cannot pass on a longer
        // value such as price=6000.
        for (String field : new String[]{"purchase\n", "price=600\n", "currency=CNY\n", "payType=AliPay\n", "orderID=cp-1\n",
                "productCount=2\n", "roleLevel=10\n", "productType=1\n", "serverID=1\n"}) {
            assertTrue(purchase, purchase.contains(field));
        }
    }

    @Test
    public void alipayUnpaidOrFailedAndClosingTheScreen() throws Exception {
        start(0, null, 4);
        register("bob", "pw");
        pay(ORDER);
        // No status is set here: the reset value "6001" (the user left without paying) gives the
        // cancel toast and code 33.
        device.click("clickAlipayBtn");
        assertEquals("支付已取消", lastToast());
        assertEquals("pay result. code:33;msg:pay cancel.", lastPayResult());

        PayTask.setResultStatusForTest("4000");
        pay(ORDER);
        device.click("clickAlipayBtn");
        assertEquals("支付失败", lastToast());
        assertEquals("pay result. code:11;msg:pay failed.", lastPayResult());

        // Leaving the pay screen by its close view and then by back each reports a cancel, so four
        // pay calls give four results.
        pay(ORDER);
        device.click("close");
        pay(ORDER);
        device.back();
        assertEquals(4, payResults().size());
        assertEquals("pay result. code:33;msg:pay cancel.", lastPayResult());
        assertTrue(ShadowLog.getLogsForTag("U8Action").isEmpty());
    }

    @Test
    public void weChatTakesNoPaymentUnlessTheTestLetsItAndItsAnswersMapToResults() throws Exception {
        start(0, null, 4);
        register("carol", "pw");
        pay(ORDER);
        // The start's phone has WeChat without a pay entry, so launching the payment fails with
        // the toast and code 11.
        device.click("clickWxpayBtn");
        assertEquals("微信支付调起失败", lastToast());
        assertEquals("pay result. code:11;msg:pay failed.", lastPayResult());

        device.weChatTakesPayments();
        pay(ORDER);
        device.click("clickWxpayBtn");
        // After weChatTakesPayments the click asks WeChat, and its answer maps ERR_OK to code 10
        // and ERR_USER_CANCEL to 33.
        device.answerWeChatPay(BaseResp.ErrCode.ERR_OK);
        assertEquals("pay result. code:10;msg:pay success", lastPayResult());
        pay(ORDER);
        device.click("clickWxpayBtn");
        device.answerWeChatPay(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("pay result. code:33;msg:pay cancel.", lastPayResult());
        pay(ORDER);
        device.click("clickWxpayBtn");
        // ERR_COMM (-1) counts as neither paid nor cancelled: the screen shows the raw code and
        // the result is the failure code 11.
        device.answerWeChatPay(BaseResp.ErrCode.ERR_COMM);
        assertTrue(device.screen(), device.screen().contains("支付结果：-1"));
        assertEquals(List.of("pay result. code:11;msg:pay failed.", "pay result. code:10;msg:pay success",
                "pay result. code:33;msg:pay cancel.", "pay result. code:11;msg:pay failed."), payResults());
        List<String> purchases = ShadowLog.getLogsForTag("U8Action").stream().map(item -> item.msg).collect(Collectors.toList());
        assertEquals(1, purchases.size());
        assertTrue(purchases.get(0), purchases.get(0).contains("payType=WxPay\n"));
    }

    @Test
    public void payingNeedsALogin() throws Exception {
        start(0, null, 4);
        pay(ORDER);
        device.click("clickAlipayBtn");
        // Without a registered user, the Alipay click shows the login toast and then the failure
        // toast, and the pay screen closes.
        assertEquals(List.of("请先登录再支付", "支付失败"), device.toasts());
        assertEquals("pay result. code:11;msg:pay failed.", lastPayResult());
        assertTop(LanriRenUnityActivity.class);
    }

    @Test
    public void aRefusedOrderIdOrAnIncompleteOrderIsAPayFailure() throws Exception {
        start(0, null, 4);
        register("dave", "pw");
        // A price of 0 fails before the pay screen opens, with the message for an order ID that
        // was not obtained.
        pay(ORDER.replace("\"priceCent\":600", "\"priceCent\":0"));
        assertTop(LanriRenUnityActivity.class);
        assertEquals("pay result. code:11;msg:get order id failed", lastPayResult());
        // Without productType the message is org.json's missing-key text, and the game activity
        // stays on top.
        pay(ORDER.replace(",\"productType\":1", ""));
        assertTop(LanriRenUnityActivity.class);
        assertEquals("pay result. code:11;msg:No value for productType", lastPayResult());
    }

    @Test
    public void orderInfoForAnUnknownOrderFailsWithTheServersCode() throws Exception {
        start(0, null, 4);
        register("erin", "pw");
        PayParams params = new PayParams();
        params.setOrderID("no-such-order");
        List<Integer> failures = new ArrayList<>();
        ISDKPayListener listener = new ISDKPayListener() {
            @Override
            public void onSuccess(String orderId) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(int errorCode) {
                failures.add(errorCode);
            }
        };
        // Both managers are called directly, without the pay screen, and each fails once with code
        // 15.
        AlipayManager.getInstance().requestPay(device.top(), params, listener);
        WxManager.getInstance().requestPay(device.top(), params, listener);
        device.settle();
        assertEquals(List.of(15, 15), failures);
    }
}
