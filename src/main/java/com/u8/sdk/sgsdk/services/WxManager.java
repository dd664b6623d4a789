/*
 * Singleton that drives WeChat sign-in and WeChat Pay for the SDK. initWxapi lazily creates and
 * registers the shared IWXAPI and the random source, and every public flow calls it before
 * touching them. callWechatToLogin opens WeChat to obtain an OAuth code. requestWxLogin sends that
 * code to the u8 server, choosing the binding or the login endpoint from the platform state, and
 * hands the reply to SgPlatform.processLoginResult. requestPay fetches prepay fields for an order
 * from the server, passes them to WeChat, and reports failures through the listener.
 */
package com.u8.sdk.sgsdk.services;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.sgsdk.common.Consts;
import com.u8.sdk.sgsdk.common.SdkState;
import com.u8.sdk.sgsdk.common.SgStateCode;
import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.listeners.ISDKLoginListener;
import com.u8.sdk.sgsdk.listeners.ISDKPayListener;
import com.u8.sdk.sgsdk.listeners.ISDKWeixinListener;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.utils.EncryptUtils;
import com.u8.sdk.utils.GUtils;
import com.u8.sdk.utils.ResourceHelper;
import com.u8.sdk.utils.U8HttpUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 微信管理类，处理微信登陆以及支付
 */
public class WxManager {
    private static WxManager instance;
    /**
     * Null until initWxapi runs, so every method reaches it through that call first.
     */
    private IWXAPI wxapi;
    /**
     * Built only in initWxapi, together with wxapi, and used to make the OAuth state value.
     */
    private Random rand;
    private String wxAppId;

    public static WxManager getInstance() {
        if (instance == null) {
            instance = new WxManager();
        }
        return instance;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String appId) {
        this.wxAppId = appId;
    }

    /**
     * Builds the API only on the first call, using whatever wxAppId holds at that moment. A later
     * setWxAppId does not rebuild it, so the id must be set before any login or pay call.
     */
    public void initWxapi(Context context) {
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(context, wxAppId);
            wxapi.registerApp(wxAppId);
            rand = new SecureRandom();
        }
    }

    /**
     * 尝试唤起微信进行 OAuth 登陆
     */
    public boolean callWechatToLogin() {
        initWxapi(U8SDK.getInstance().getContext());

        // When WeChat is not installed, nothing is sent and false tells the caller to offer
        // another route.
        if (wxapi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // Masking with Long.MAX_VALUE clears the sign bit, so the state is a non-negative
            // decimal string; a draw of -1 becomes 9223372036854775807.
            req.state = "" + (rand.nextLong() & Long.MAX_VALUE);
            wxapi.sendReq(req);
            return true;
        }

        return false;
    }

    /**
     * 将微信授权码发送给 u8server，绑定状态下走 wxBinding，否则走微信登陆
     * @param code 微信中获取到的授权码
     * @param listener 回调接口
     */
    public void requestWxLogin(String code, final ISDKWeixinListener listener) {
        // The binding request needs the stored user, so userId is required here and is signed
        // along with the other parameters.
        if (SgPlatform.getInstance().getSdkState() == SdkState.TO_BINDING_WECHAT) {
            JSONObject userInfo = StorageManager.getInstance().getUserInfo();
            if (userInfo == null) {
                return;
            }

            final Map<String, String> params = new HashMap<String, String>();

            final String userId = userInfo.optString("userId");
            params.put("userId", userId);
            params.put("code", code);
            params.put("channelId", "" + U8SDK.getInstance().getCurrChannel());
            params.put("deviceId", GUtils.getDeviceID(U8SDK.getInstance().getContext()));
            params.put("gameAppId", "" + U8SDK.getInstance().getAppID());

            // md5Sign takes the map built so far plus the app key; sign is added afterwards, so it
            // is never part of its own input.
            String sign = EncryptUtils.md5Sign(params, U8SDK.getInstance().getAppKey());
            params.put("sign", sign);

            final String url = U8SDK.getInstance().getU8ServerURL() + Consts.URL_WX_BINDING;


            // The post and the result handling run inside the runInThread task. Every outcome
            // reaches listener, and a cancel or any exception is reported as CODE_FAIL.
            GUtils.runInThread(() -> {
                try {
                    String content = U8HttpUtils.httpPost(url, params);
                    SgPlatform.getInstance().processLoginResult(content, new ISDKLoginListener() {
                        @Override
                        public void onSuccess() {
                            listener.onSuccess();
                        }

                        @Override
                        public void onFailed(int stateCode) {
                            listener.onFailed(stateCode);
                        }

                        @Override
                        public void onCancel() {
                            listener.onFailed(SgStateCode.CODE_FAIL.getCode());
                        }
                    });
                } catch (Exception e) {
                    LogUtil.error(e);
                    listener.onFailed(SgStateCode.CODE_FAIL.getCode());
                }
            });

        } else {

            final Map<String, String> params = new HashMap<String, String>();
            params.put("code", code);
            params.put("channelId", "" + U8SDK.getInstance().getCurrChannel());
            params.put("deviceId", GUtils.getDeviceID(U8SDK.getInstance().getContext()));
            params.put("gameAppId", "" + U8SDK.getInstance().getAppID());

            String sign = EncryptUtils.md5Sign(params, U8SDK.getInstance().getAppKey());
            params.put("sign", sign);

            // userId is added after signing, so it is sent unsigned; moving it above md5Sign would
            // change the signature sent to the server.
            JSONObject userInfo = StorageManager.getInstance().getUserInfo();
            if (userInfo != null) {
                String userId = userInfo.optString("userId");
                params.put("userId", userId);
            }

            final String url = U8SDK.getInstance().getU8ServerURL() + Consts.URL_WXPAY_LOGIN;

            // Same callback mapping as the binding branch, but against the login endpoint.
            GUtils.runInThread(() -> {
                try {
                    String content = U8HttpUtils.httpPost(url, params);
                    SgPlatform.getInstance().processLoginResult(content, new ISDKLoginListener() {
                        @Override
                        public void onSuccess() {
                            listener.onSuccess();
                        }

                        @Override
                        public void onFailed(int stateCode) {
                            listener.onFailed(stateCode);
                        }

                        @Override
                        public void onCancel() {
                            listener.onFailed(SgStateCode.CODE_FAIL.getCode());
                        }
                    });
                } catch (Exception e) {
                    LogUtil.error(e);
                    listener.onFailed(SgStateCode.CODE_FAIL.getCode());
                }
            });
        }
    }

    /**
     * Needs a logged-in user. lastUserID is refilled from StorageManager's uid when empty; if it
     * is still empty, the tip is shown and CODE_ORDER_ERROR is reported before any network call.
     */
    public void requestPay(final Activity context, final PayParams params, final ISDKPayListener listener) {
        if (TextUtils.isEmpty(SgPlatform.getInstance().lastUserID)) {
            SgPlatform.getInstance().lastUserID = StorageManager.getInstance().getUid();
        }

        if (TextUtils.isEmpty(SgPlatform.getInstance().lastUserID)) {
            LogUtil.info("sdk now not logined. please login first.");
            ResourceHelper.showTip(context, "R.string.x_pay_no_login");
            listener.onFailed(SgStateCode.CODE_ORDER_ERROR.getCode());
            return;
        }
        // Ensures wxapi exists before the task below calls sendReq on it.
        getInstance().initWxapi(U8SDK.getInstance().getContext());

        final String url = U8SDK.getInstance().getU8ServerURL() + Consts.URL_WXPAY_ORDER;
        GUtils.runInThread(() -> {
            try {
                // Only the order id is posted; the server supplies every WeChat Pay field in its
                // reply.
                Map<String, String> data = new LinkedHashMap<>();
                data.put("orderID", params.getOrderID());

                String orderStr = U8HttpUtils.httpPost(url, data);
                LogUtil.info("获取订单结果：" + orderStr);


                final JSONObject orderData = new JSONObject(orderStr);
                int state = orderData.getInt("state");
                // A non-success state is passed to the listener unchanged as the failure code.
                if (!SgStateCode.CODE_SUCCESS.equals(state)) {
                    LogUtil.warning("微信支付获取订单失败 = " + orderStr);
                    listener.onFailed(state);
                    return;
                }
                JSONObject retData = orderData.getJSONObject("data");

                // Each field is read with getString, so a missing key throws and ends in the catch
                // below as CODE_ORDER_ERROR.
                PayReq req = new PayReq();
                req.appId = retData.getString("appid");
                req.partnerId = retData.getString("partnerid");
                req.prepayId = retData.getString("prepayid");
                req.packageValue = retData.getString("package");
                req.nonceStr = retData.getString("noncestr");
                req.timeStamp = retData.getString("timestamp");
                req.sign = retData.getString("sign");

                // The boolean from sendReq chooses between closing this activity and failing with
                // CODE_SEND_WXPAY_FAIL; the payment outcome itself is not known here.
                boolean result = wxapi.sendReq(req);
                LogUtil.info("调用微信支付 api 的结果: " + result);
                if (result) {
                    // WeChat takes the payment now; WXPayResultActivity reports its outcome.
                    context.finish();
                } else {
                    listener.onFailed(SgStateCode.CODE_SEND_WXPAY_FAIL.getCode());
                }

            } catch (Exception e) {
                // Network errors, malformed JSON and missing fields all end here.
                LogUtil.error("调用微信支付 抛出异常" + e.getMessage(), e);
                listener.onFailed(SgStateCode.CODE_ORDER_ERROR.getCode());
            }
        });
    }
};
