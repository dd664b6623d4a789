/*
 * Bridges the U8UserTapTap plugin's login to a U8 server account. init registers an IU8SDKListener
 * whose onLoginResult parses the plugin's JSON and, on code 1, passes kId and macKey to
 * requestTaptapLogin. That method signs a form and posts it in the background to the binding or
 * login endpoint, chosen by SgPlatform's SdkState, and SgPlatform.processLoginResult decides the
 * outcome. Results travel back through an ISDKWeixinListener to the ISDKUserSubtypeListener given
 * to init. initSdk and init must run before login, which does nothing unless the plugin supports
 * login.
 */
package com.u8.sdk.sgsdk.services;

import android.app.Activity;
import android.content.Context;

import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8Order;
import com.u8.sdk.U8SDK;
import com.u8.sdk.base.IU8SDKListener;
import com.u8.sdk.plugin.U8UserTapTap;
import com.u8.sdk.sgsdk.common.Consts;
import com.u8.sdk.sgsdk.common.SdkState;
import com.u8.sdk.sgsdk.common.SgStateCode;
import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.listeners.ISDKLoginListener;
import com.u8.sdk.sgsdk.listeners.ISDKUserSubtypeListener;
import com.u8.sdk.sgsdk.listeners.ISDKWeixinListener;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.utils.EncryptUtils;
import com.u8.sdk.utils.GUtils;
import com.u8.sdk.utils.U8HttpUtils;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TapTapSdkManager {

    private static TapTapSdkManager instance;
    /**
     * Set by init and read by the plugin callbacks; each init replaces it.
     */
    ISDKUserSubtypeListener mISDKUserSubtypeListener;

    public static TapTapSdkManager getInstance() {
        if (instance == null) {
            instance = new TapTapSdkManager();
        }
        return instance;
    }

    /**
     * Gate for login and logout: both do nothing when the plugin does not report support for
     * "login".
     */
    public boolean enable() {
        return U8UserTapTap.getInstance().isSupport("login");
    }

    public void initSdk(Context context){
        U8UserTapTap.getInstance().initWith(context);
    }

    public void init(ISDKUserSubtypeListener callback) {
        this.mISDKUserSubtypeListener = callback;
        // Each call installs a new plugin listener; only onLoginResult and onLoginCancel act, and
        // all other callbacks are empty.
        U8UserTapTap.getInstance().setListener(new IU8SDKListener() {
            @Override
            public void onResult(int code, String msg) {

            }

            @Override
            public void onLoginResult(String result) {
                try {
                    JSONObject jsonData = new JSONObject(result);
                    int code = jsonData.getInt("code");
                    // Only code 1 continues to the server; any other code, e.g. 0, is passed
                    // unchanged to onFailed.
                    if(code == 1){
                        String kId = jsonData.getString("kId");
                        String macKey = jsonData.getString("macKey");
                        // The anonymous ISDKWeixinListener forwards the two server outcomes to the
                        // subtype listener, skipping them when none is set.
                        requestTaptapLogin(kId, macKey, new ISDKWeixinListener() {
                            @Override
                            public void onSuccess() {
                                if (mISDKUserSubtypeListener != null) {
                                    mISDKUserSubtypeListener.onSuccess();
                                }
                            }

                            @Override
                            public void onFailed(int code) {
                                if (mISDKUserSubtypeListener != null) {
                                    mISDKUserSubtypeListener.onFailed(code);
                                }
                            }
                        });
                    }else{
                        if (mISDKUserSubtypeListener != null) {
                            mISDKUserSubtypeListener.onFailed(code);
                        }
                    }
                } catch (JSONException ex) {
                    LogUtil.error(ex);
                }
            }

            @Override
            public void onLoginCancel() {
                mISDKUserSubtypeListener.onCancel();
            }

            @Override
            public void onSwitchAccount() {

            }

            @Override
            public void onSwitchAccount(String result) {

            }

            @Override
            public void onLogout() {

            }

            @Override
            public void onAuthResult(UToken uToken) {

            }

            @Override
            public void onProductQueryResult(List<ProductQueryResult> list) {

            }

            @Override
            public void onSinglePayResult(int code, U8Order order) {

            }

            @Override
            public void onRealNameResult(URealNameInfo uRealNameInfo) {

            }

            @Override
            public void onDeleteAccount() {

            }
        });
    }

    public void login(Activity activity) {
        if (enable()) {
            U8UserTapTap.getInstance().login(activity);
        }
    }


    public void logout() {
        if (enable()) {
            U8UserTapTap.getInstance().logout();
        }
    }

    /**
     * Unlike requestQqLogin, the form and sign are built on the calling thread, and only the HTTP
     * POST and result handling run in the background.
     */
    public void requestTaptapLogin(String kId, String macKey, ISDKWeixinListener listener) {
        if (SgPlatform.getInstance().getSdkState() == SdkState.TO_BINDING_TAPTAP) {
            JSONObject userInfo = StorageManager.getInstance().getUserInfo();
            if (userInfo == null) {
                // Binding without stored user info returns at once, and listener is never called.
                return;
            }
            Map<String, String> param = new HashMap<>();

            String userId = userInfo.optString("userId");

            param.put("userId", userId);
            param.put("kid", kId);
            param.put("macKey", macKey);
            param.put("channelId", U8SDK.getInstance().getCurrChannel() + "");
            param.put("deviceId", GUtils.getDeviceID(U8SDK.getInstance().getContext()));
            param.put("gameAppId", U8SDK.getInstance().getAppID() + "");

            // Here userId is among the signed fields because it was added before md5Sign.
            String sign = EncryptUtils.md5Sign(param, U8SDK.getInstance().getAppKey());
            param.put("sign", sign);

            String url = U8SDK.getInstance().getU8ServerURL() + Consts.URL_TAPTAP_BINDING;
            GUtils.runInThread(() -> {
                try {
                    String content = U8HttpUtils.httpPost(url, param);
                    // processLoginResult's three outcomes collapse to two: a cancel becomes
                    // onFailed with CODE_FAIL.
                    SgPlatform.getInstance().processLoginResult(content,new ISDKLoginListener() {
                        @Override
                        public void onSuccess() {
                            listener.onSuccess();
                        }

                        @Override
                        public void onFailed(int code) {
                            listener.onFailed(code);
                        }

                        @Override
                        public void onCancel() {
                            listener.onFailed(SgStateCode.CODE_FAIL.getCode());
                        }
                    });
                } catch (Exception e) {
                    LogUtil.error(e);
                    // Exceptions in binding mode report CODE_BINDING_FAIL, while the login branch
                    // reports CODE_FAIL.
                    listener.onFailed(SgStateCode.CODE_BINDING_FAIL.getCode());
                }

            });
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("kid", kId);
            param.put("macKey", macKey);
            param.put("channelId", U8SDK.getInstance().getCurrChannel() + "");
            param.put("deviceId", GUtils.getDeviceID(U8SDK.getInstance().getContext()));
            param.put("gameAppId", U8SDK.getInstance().getAppID() + "");

            String sign = EncryptUtils.md5Sign(param, U8SDK.getInstance().getAppKey());
            param.put("sign", sign);
            // userId is optional here and is added after the sign, so it is sent without being
            // signed.
            JSONObject userInfo = StorageManager.getInstance().getUserInfo();
            if (userInfo != null) {
                String userId = userInfo.optString("userId");
                param.put("userId", userId);
            }
            String url = U8SDK.getInstance().getU8ServerURL() + Consts.URL_TAPTAP_LOGIN;
            GUtils.runInThread(() -> {
                try {
                    String content = U8HttpUtils.httpPost(url, param);
                    SgPlatform.getInstance().processLoginResult(content,new ISDKLoginListener() {
                        @Override
                        public void onSuccess() {
                            listener.onSuccess();
                        }

                        @Override
                        public void onFailed(int code) {
                            listener.onFailed(code);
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
}
