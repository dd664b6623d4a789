/*
 * Runs the phone-number account flows against the game server. requestAuthCode asks the server to
 * send a verification code; requestPhoneLogin or requestPhoneBinding then submits the phone with
 * that code. Each builds a string map with game app id, channel and device id, signs it with
 * md5Sign and the app key, and posts it on a worker thread via GUtils.runInThread. Login and
 * binding pass the reply to SgPlatform.processLoginResult; the code request checks the reply's
 * "state" itself. Listener callbacks fire on the worker thread, and any exception becomes
 * CODE_FAIL.
 */
package com.u8.sdk.sgsdk.services;

import com.u8.sdk.U8SDK;
import com.u8.sdk.sgsdk.common.Consts;
import com.u8.sdk.sgsdk.common.SgStateCode;
import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.listeners.ISDKAuthCodeListener;
import com.u8.sdk.sgsdk.listeners.ISDKLoginListener;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.utils.EncryptUtils;
import com.u8.sdk.utils.GUtils;
import com.u8.sdk.utils.U8HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PhoneAccountManager {
    private static PhoneAccountManager instance;

    public static PhoneAccountManager getInstance() {
        if (instance == null) {
            instance = new PhoneAccountManager();
        }
        return instance;
    }

    /**
     * The reply must be JSON with an int "state". Success is decided by
     * SgStateCode.CODE_SUCCESS.equals(state).
     */
    public void requestAuthCode(String phone, ISDKAuthCodeListener listener) {
        LogUtil.info("发起验证码请求. phone:" + phone);
        GUtils.runInThread(() -> {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("provider", "tx");
                params.put("gameAppId", "" + U8SDK.getInstance().getAppID());
                params.put("channelId", "" + U8SDK.getInstance().getCurrChannel());
                params.put("deviceId", GUtils.getDeviceID(U8SDK.getInstance().getContext()));

                String sign = EncryptUtils.md5Sign(params, U8SDK.getInstance().getAppKey());
                params.put("sign", sign);
                String url = U8SDK.getInstance().getU8ServerURL() + Consts.URL_AUTH_CODE;
                String content = U8HttpUtils.httpPost(url, params);
                LogUtil.info("authCode result:" + content);
                JSONObject dataJson = new JSONObject(content);
                int state = dataJson.getInt("state");
                // Any other state is forwarded as is, so a server state of 2 becomes onFailed(2).
                // A missing "state" throws and ends as CODE_FAIL.
                if (SgStateCode.CODE_SUCCESS.equals(state)) {
                    listener.onSuccess();
                } else {
                    listener.onFailed(state);
                }
            } catch (Exception ex) {
                LogUtil.error(ex.getMessage(), ex);
                listener.onFailed(SgStateCode.CODE_FAIL.getCode());
            }
        });
    }

    /**
     * authCode is the code the user received after requestAuthCode succeeded.
     */
    public void requestPhoneLogin(String phone, String authCode, ISDKLoginListener listener) {
        LogUtil.info("sdk phoneFastlogin called. phone:" + phone);
        GUtils.runInThread(() -> {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("authCode", authCode);

                params.put("gameAppId", "" + U8SDK.getInstance().getAppID());
                params.put("channelId", "" + U8SDK.getInstance().getCurrChannel());
                params.put("deviceId", GUtils.getDeviceID(U8SDK.getInstance().getContext()));

                String sign = EncryptUtils.md5Sign(params, U8SDK.getInstance().getAppKey());
                params.put("sign", sign);

                String url = U8SDK.getInstance().getU8ServerURL() + Consts.URL_PHONE_LOGIN;
                String content = U8HttpUtils.httpPost(url, params);
                LogUtil.info("phoneLogin result:" + content);

                SgPlatform.getInstance().processLoginResult(content, listener);
            } catch (Exception ex) {
                LogUtil.error(ex);
                listener.onFailed(SgStateCode.CODE_FAIL.getCode());
            }
        });
    }

    public void requestPhoneBinding(String phone, String authCode, ISDKLoginListener listener) {
        LogUtil.info("PhoneManager 绑定手机号:" + phone);
        GUtils.runInThread(() -> {
            try {
                // The platform SDK state is cleared first, before the stored user is checked.
                SgPlatform.getInstance().setSdkState(null);
                JSONObject userInfo = StorageManager.getInstance().getUserInfo();
                // Binding attaches the phone to the stored logged-in user. Without one, nothing is
                // sent.
                if (userInfo == null) {
                    return;
                }
                Map<String, String> params = new HashMap<>();
                String userId = userInfo.optString("userId");
                params.put("userId", userId);
                params.put("phone", phone);
                params.put("authCode", authCode);
                params.put("gameAppId", "" + U8SDK.getInstance().getAppID());
                params.put("channelId", "" + U8SDK.getInstance().getCurrChannel());
                params.put("deviceId", GUtils.getDeviceID(U8SDK.getInstance().getContext()));

                // Unlike the login request, this signature covers userId as well.
                String sign = EncryptUtils.md5Sign(params, U8SDK.getInstance().getAppKey());
                params.put("sign", sign);

                String url = U8SDK.getInstance().getU8ServerURL() + Consts.URL_PHONE_BINDING;
                String content = U8HttpUtils.httpPost(url, params);
                LogUtil.info("phoneLogin result:" + content);

                SgPlatform.getInstance().processLoginResult(content, listener);
            } catch (Exception ex) {
                LogUtil.error(ex);
                listener.onFailed(SgStateCode.CODE_FAIL.getCode());
            }
        });
    }
}
