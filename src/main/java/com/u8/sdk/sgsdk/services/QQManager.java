/*
 * Drives QQ sign-in through the Tencent SDK and exchanges the resulting openid and nickname for a
 * game account on the U8 server. initQq builds one Tencent instance and one shared IUiListener.
 * startQQLogin hands that listener to Tencent.login, and onQQActivityResult feeds the returned
 * activity result back into it. On success the listener stores the token and openid on mTencent,
 * fetches the user's nickname and calls requestQqLogin. That method posts a signed form on a
 * worker thread and lets SgPlatform.processLoginResult settle the outcome; the SdkState at that
 * moment picks the binding or the login endpoint.
 */
package com.u8.sdk.sgsdk.services;

import android.app.Activity;
import android.content.Intent;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.u8.sdk.U8SDK;
import com.u8.sdk.sgsdk.common.Consts;
import com.u8.sdk.sgsdk.common.SdkState;
import com.u8.sdk.sgsdk.common.SgStateCode;
import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.listeners.ISDKLoginListener;
import com.u8.sdk.sgsdk.listeners.ISDKQQListener;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.utils.EncryptUtils;
import com.u8.sdk.utils.GUtils;
import com.u8.sdk.utils.U8HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QQManager {
    /**
     * Lazily created by getInstance; the callbacks below also reach the manager through it rather
     * than through this.
     */
    private static QQManager instance;
    private Tencent mTencent;
    /**
     * The single listener for the QQ authorization flow, built once in initQq and reused by
     * startQQLogin and onQQActivityResult.
     */
    private IUiListener mTencentListener;
    /**
     * Read by initQq when it creates the Tencent instance, so setAppId must be called before the
     * first initQq.
     */
    private String appId;

    /**
     * Replaced on every initQq call, even when mTencent already exists, so later callbacks reach
     * the most recently supplied listener.
     */
    private ISDKQQListener mQqListener;

    public static QQManager getInstance() {
        if (instance == null) {
            instance = new QQManager();
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void initQq(Activity context, ISDKQQListener listener) {
        mQqListener = listener;
        // Only the first call creates the Tencent instance and listener; repeat calls just swap
        // mQqListener, and the activity captured by the callbacks stays the one passed in that
        // first call.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(QQManager.getInstance().getAppId(), U8SDK.getInstance().getContext());
            Tencent.setIsPermissionGranted(true);
            mTencentListener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    try {
                        LogUtil.info("QQManager 登录 onComplete");
                        if(mQqListener != null){
                            // start() fires before the response is parsed, so it is reported even
                            // when parsing then throws.
                            mQqListener.start();
                        }
                        // The response is expected to be JSON carrying access_token, expires_in
                        // and openid; getString throws JSONException if any of these keys is
                        // missing.
                        JSONObject loginResult = new JSONObject(response.toString());
                        String token = loginResult.getString("access_token");
                        String expires = loginResult.getString("expires_in");
                        String openId = loginResult.getString("openid");

                        // The token and openid must be set on mTencent before getQQToken, because
                        // the UserInfo request below is built from that token.
                        mTencent.setAccessToken(token,expires);
                        mTencent.setOpenId(openId);

                        QQToken qqToken = mTencent.getQQToken();
                        UserInfo userInfo = new UserInfo(U8SDK.getInstance().getContext(), qqToken);
                        IUiListener userListener = new IUiListener() {
                            @Override
                            public void onComplete(Object userInfoResponse) {
                                try {
                                    LogUtil.info("QQManager getUserInfo() onComplete()");
                                    // The user-info callback delivers a JSONObject directly, so it
                                    // is cast rather than reparsed; only nickname is read from it.
                                    JSONObject userInfoJson = (JSONObject) userInfoResponse;
                                    String nickname = userInfoJson.getString("nickname");
                                    // Hands openid and nickname to requestQqLogin; the
                                    // ISDKLoginListener below maps the server outcome back onto
                                    // mQqListener.
                                    QQManager.getInstance().requestQqLogin(openId, nickname, new ISDKLoginListener() {
                                        @Override
                                        public void onFailed(int code) {
                                            LogUtil.info("qq登录失败 code = " + code);
                                            // Clearing the SdkState ends any pending binding mode,
                                            // so the next attempt posts to the plain login
                                            // endpoint.
                                            SgPlatform.getInstance().setSdkState(null);
                                            if(mQqListener != null){
                                                mQqListener.onFailed();
                                            }
                                            SgPlatform.getInstance().showTipForCode(context,code);
                                            SgPlatform.getInstance().channelLoginFail();
                                        }
                                        @Override
                                        public void onSuccess() {
                                            LogUtil.info("QQ登录成功");
                                            // requestQqLogin calls processLoginResult from a
                                            // background thread, so the success callback is posted
                                            // to the activity's UI thread, and an exception inside
                                            // it is turned into onFailed.
                                            context.runOnUiThread(() -> {
                                                try {
                                                    mQqListener.onSuccess();
                                                }catch (Exception e){
                                                    LogUtil.error(e);
                                                    mQqListener.onFailed();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onCancel() {
                                            LogUtil.debug("QQ登录取消");
                                            if(mQqListener != null){
                                                mQqListener.onCancel();
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    LogUtil.error(e);
                                    if(mQqListener != null){
                                        mQqListener.onFailed();
                                    }
                                }
                            }

                            @Override
                            public void onError(UiError uiError) {
                                // Every user-info failure path clears SdkState, but only onError
                                // notifies mQqListener; cancel and warning just log.
                                SgPlatform.getInstance().setSdkState(null);
                                LogUtil.info("qq getUserInfo() onError() : " + uiError.errorMessage);
                                if(mQqListener != null){
                                    mQqListener.onFailed();
                                }
                            }

                            @Override
                            public void onCancel() {
                                SgPlatform.getInstance().setSdkState(null);
                                LogUtil.info("qq getUserInfo() onCancel()");
                            }

                            @Override
                            public void onWarning(int code) {
                                SgPlatform.getInstance().setSdkState(null);
                                LogUtil.info("qq getUserInfo() onWarning() : " + code);
                            }
                        };
                        // Starts the asynchronous user-info request; the rest of the login
                        // continues in userListener.
                        userInfo.getUserInfo(userListener);
                    } catch (Exception e) {
                        LogUtil.error(e);
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    // Authorization failures go to mQqListener.onError with the raw UiError,
                    // whereas server failures use onFailed.
                    LogUtil.error("QQManager login error " + uiError.errorDetail);
                    if(mQqListener != null){
                        mQqListener.onError(uiError);
                    }
                }

                @Override
                public void onCancel() {
                    LogUtil.info("QQManager login cancel");
                    if(mQqListener != null){
                        mQqListener.onCancel();
                    }
                }

                @Override
                public void onWarning(int code) {
                    // Warnings are only logged; mQqListener is not told.
                    LogUtil.info("qq login warning : " + code);
                }
            };
        }
    }

    /**
     * Posts the QQ identity to the U8 server on a background thread and passes the raw reply to
     * SgPlatform.processLoginResult, which calls listener. In both branches sign is an md5Sign of
     * the form fields with the app key, so a field meant to be covered must be in param before it
     * is computed.
     */
    public void requestQqLogin(String openId,String nickname,ISDKLoginListener listener){
        // Binding needs a stored user to bind to; the state is read once here, on the caller's
        // thread, before the task is queued.
        if (SgPlatform.getInstance().getSdkState() == SdkState.TO_BINDING_QQ) {
            LogUtil.info("request /qqBinding. openId = " + openId);
            GUtils.runInThread(() -> {
                try {
                    JSONObject userInfo = StorageManager.getInstance().getUserInfo();
                    // With no stored user info the task returns without calling listener, so the
                    // caller receives no callback.
                    if (userInfo == null) {
                        return;
                    }
                    Map<String, String> param = new HashMap<>();
                    String userId = userInfo.optString("userId");
                    param.put("userId", userId);
                    param.put("openId", openId);
                    param.put("nickname", nickname);
                    // Numeric ids become strings by concatenating an empty string, since the form
                    // is a Map of String values.
                    param.put("channelId", U8SDK.getInstance().getCurrChannel() + "");
                    param.put("deviceId", GUtils.getDeviceID(U8SDK.getInstance().getContext()));
                    param.put("gameAppId", U8SDK.getInstance().getAppID() + "");

                    String sign = EncryptUtils.md5Sign(param, U8SDK.getInstance().getAppKey());
                    // sign is added after signing, so it is not part of its own input.
                    param.put("sign", sign);
                    String url = U8SDK.getInstance().getU8ServerURL() + Consts.URL_QQ_BINDING;
                    String content = U8HttpUtils.httpPost(url, param);
                    LogUtil.info("/qqBinding result:" + content);
                    SgPlatform.getInstance().processLoginResult(content,listener);
                } catch (Exception e) {
                    LogUtil.error(e);
                    // Any exception, including a network failure, is reported as CODE_FAIL.
                    listener.onFailed(SgStateCode.CODE_FAIL.getCode());
                }
            });
        } else {
            LogUtil.info("request /qqLogin. openId = " + openId);
            GUtils.runInThread(() -> {
                try {
                    Map<String, String> param = new HashMap<>();
                    param.put("openId", openId);
                    param.put("nickname", nickname);
                    param.put("channelId", U8SDK.getInstance().getCurrChannel() + "");
                    param.put("deviceId", GUtils.getDeviceID(U8SDK.getInstance().getContext()));
                    param.put("gameAppId", U8SDK.getInstance().getAppID() + "");

                    String sign = EncryptUtils.md5Sign(param, U8SDK.getInstance().getAppKey());
                    param.put("sign", sign);
                    // Here userId is optional and is added after the sign, so it is sent but not
                    // among the signed fields.
                    JSONObject userInfo = StorageManager.getInstance().getUserInfo();
                    if(userInfo != null){
                        String userId = userInfo.optString("userId");
                        param.put("userId", userId);
                    }
                    String url = U8SDK.getInstance().getU8ServerURL() + Consts.URL_QQ_LOGIN;
                    String content = U8HttpUtils.httpPost(url, param);
                    LogUtil.info("/qqLogin result:" + content);
                    SgPlatform.getInstance().processLoginResult(content,listener);
                } catch (Exception e) {
                    LogUtil.error(e);
                    listener.onFailed(SgStateCode.CODE_FAIL.getCode());
                }
            });
        }
    }


    /**
     * Must be called from the host activity's onActivityResult so the Tencent SDK can deliver the
     * authorization result to mTencentListener.
     */
    public void onQQActivityResult(int requestCode, int resultCode, Intent data){
        Tencent.onActivityResultData(requestCode, resultCode, data, mTencentListener);
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, mTencentListener);
            }
        }
    }

    /**
     * initQq must have run first, since mTencent and mTencentListener are only set there; only the
     * get_user_info scope is requested.
     */
    public void startQQLogin(Activity activity){
        mTencent.login(activity, "get_user_info", mTencentListener);
    }

    public void qqLogout(Activity activity) {
        // Does nothing when initQq never created mTencent.
        if (mTencent != null){
            mTencent.logout(activity);
        }
    }
}
