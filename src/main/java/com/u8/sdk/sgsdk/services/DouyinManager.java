/*
 * Connects the U8 Douyin data-link plugin to the U8 server for Douyin login, account binding and
 * role reporting. initSdk registers a plugin listener. When the plugin returns an auth code,
 * requestDouyinLogin sends it to the server, either to bind Douyin to the logged-in account or to
 * log in. The plugin is then given the stored access token and open ID, and the listener set by
 * init is notified. Enter-game role data is cached by submitExtraData and later sent through
 * reportGameRole, which first asks the server whether the player agreed; a stored Douyin token
 * gates all reporting.
 */
package com.u8.sdk.sgsdk.services;

import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.base.IU8DYDataLinkPluginGetAuthCallBack;
import com.u8.sdk.base.IU8DYDataLinkPluginListener;
import com.u8.sdk.log.Log;
import com.u8.sdk.plugin.U8DYDataLink;
import com.u8.sdk.sgsdk.common.Consts;
import com.u8.sdk.sgsdk.common.SdkState;
import com.u8.sdk.sgsdk.common.SgStateCode;
import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.listeners.ISDKUserSubtypeListener;
import com.u8.sdk.sgsdk.listeners.ISDKWeixinListener;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.utils.EncryptUtils;
import com.u8.sdk.utils.GUtils;
import com.u8.sdk.utils.U8HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DouyinManager {

    private static DouyinManager instance;

    /**
     * Set through init; every use is null-checked, so without init the plugin outcomes reach no
     * one.
     */
    private ISDKUserSubtypeListener mSDKUserSubtypeListener;


    /**
     * Last enter-game role data, kept so a role can be reported once a Douyin binding completes.
     */
    UserExtraData enterGameUserExtraData = null;

    public static DouyinManager getInstance() {
        if (instance == null) {
            instance = new DouyinManager();
        }
        return instance;
    }

    public void initSdk() {
        // Login results flow only through this listener, so it needs to be registered before login
        // is called.
        U8DYDataLink.getInstance().setListener(new IU8DYDataLinkPluginListener() {
            @Override
            public void onSuccess(String code, IU8DYDataLinkPluginGetAuthCallBack dyCallBack) {
                //获取code成功的回调，登录成功以后返回抖音登录所需的code
                DouyinManager.getInstance().requestDouyinLogin(code, new ISDKWeixinListener() {
                    @Override
                    public void onSuccess() {
                        //通知SDK抖音登录请求已完成
                        dyCallBack.onSuccess(StorageManager.getInstance().getDouyinAccessToken(), StorageManager.getInstance().getDouyinOpenId());

                        // submitExtraData skips forwarding while no Douyin token is stored, so
                        // after a binding the cached enter-game role is sent here instead.
                        if (SgPlatform.getInstance().getSdkState() == SdkState.TO_BINDING_DOUYIN) {
                            if (enterGameUserExtraData != null) {
                                reportGameRole(enterGameUserExtraData);
                            }
                        }

                        if (mSDKUserSubtypeListener != null) {
                            mSDKUserSubtypeListener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        dyCallBack.onFailed();
                        if (mSDKUserSubtypeListener != null) {
                            mSDKUserSubtypeListener.onFailed(code);
                        }
                    }
                });
            }

            @Override
            public void onFailed() {//抖音登录失败
                // Plugin failure and cancel both reach the subtype listener as CODE_FAIL without
                // any server call.
                if (mSDKUserSubtypeListener != null) {
                    mSDKUserSubtypeListener.onFailed(SgStateCode.CODE_FAIL.getCode());
                }
            }

            @Override
            public void onCancel() {
                if (mSDKUserSubtypeListener != null) {
                    mSDKUserSubtypeListener.onFailed(SgStateCode.CODE_FAIL.getCode());
                }
            }

            @Override
            public void getDouYinAuthInfo(IU8DYDataLinkPluginGetAuthCallBack dyCallBack) {
                //回调openId与token
                if (StorageManager.getInstance().getDouyinAccessToken() != null) {
                    dyCallBack.onSuccess(StorageManager.getInstance().getDouyinAccessToken(), StorageManager.getInstance().getDouyinOpenId());
                } else {
                    dyCallBack.onFailed();
                }
            }
        });
    }

    /**
     * 能否支持 login 功能
     */
    public boolean enable() {
        return U8DYDataLink.getInstance().isSupport("login");
    }

    public void init(ISDKUserSubtypeListener listener) {
        this.mSDKUserSubtypeListener = listener;
    }

    /**
     * 清除抖音的授权信息
     */
    public void clearDouYinAuthInfo() {
        // Resets the stored Douyin credentials and the plugin's auth data; nulling the cached role
        // keeps the binding callback from reporting an old one.
        StorageManager.getInstance().setDouyinOpenAccessToken(null);
        StorageManager.getInstance().setDouyinOpenId(null);
        U8DYDataLink.getInstance().clearDouYinAuthInfo();
        enterGameUserExtraData = null;
    }

    /**
     * 登录接口
     */
    public void login() {
        // When the plugin lacks login support this does nothing, and no listener is called.
        if (enable()) {
            U8DYDataLink.getInstance().login();
        }
    }

    /**
     * 提交游戏角色数据，进入游戏时的数据会被保存下来
     */
    public void submitExtraData(UserExtraData extraData) {
        Log.d("U8SDK", "submitExtraData1");
        // Only records of type 3 are cached, whatever the token state, so a later binding can
        // still report the role.
        if (extraData.getDataType() == 3) {
            enterGameUserExtraData = extraData;
        }

        if (StorageManager.getInstance().getDouyinAccessToken() == null) {
            // 不存在抖音账号的绑定信息，则不进行后续的处理。
            return;
        }

        Log.d("U8SDK", "submitExtraData4" + StorageManager.getInstance().getDouyinAccessToken());

        Log.d("U8SDK", "submitExtraData2");
        if (enable()) {
            Log.d("U8SDK", "submitExtraData3");
            U8DYDataLink.getInstance().submitExtraData(extraData);
        }
    }

    public void reportGameRole(UserExtraData extraData) {
        if (StorageManager.getInstance().getDouyinAccessToken() == null) {
            // 不存在抖音账号的绑定信息，则不进行后续的处理。
            return;
        }
        // Nothing is sent unless the plugin supports login, and the report itself waits for the
        // server's consent check.
        if (enable()) {
            // 先向服务器确认用户是否同意上报角色信息，同意后才上报
            getInstance().requestDouyinAuthInfo(new ISDKWeixinListener() {
                @Override
                public void onSuccess() {
                    Log.d("U8SDK", "用户同意上报绑定角色信息");
                    // Runs on the worker thread of requestDouyinAuthInfo; a refusal is only
                    // logged.
                    U8DYDataLink.getInstance().reportGameRole(extraData);
                }

                @Override
                public void onFailed(int code) {
                    Log.d("U8SDK", "用户拒绝上报绑定角色信息");
                }
            });
        }
    }

    /**
     * 抖音玩家登录
     */
    public void requestDouyinLogin(String code, ISDKWeixinListener listener) {

        // The SDK state decides between binding Douyin to the current account and a plain Douyin
        // login. Both branches build and sign their parameters on the calling thread and post on a
        // worker thread.
        if (SgPlatform.getInstance().getSdkState() == SdkState.TO_BINDING_DOUYIN) {
            // 已有用户登录了，应绑定抖音账号

            JSONObject data = StorageManager.getInstance().getUserInfo();
            // With no stored user info there is no account to bind to, so the method returns
            // without calling the listener.
            if (data == null) {
                return;
            }

            Map<String, String> params = new HashMap<>();
            // optString yields an empty string when userId is absent, and that empty value is
            // still sent.
            String userId = data.optString("userId");
            params.put("userId", userId);
            params.put("code", code);
            params.put("channelId", "" + U8SDK.getInstance().getCurrChannel());
            params.put("gameAppId", "" + U8SDK.getInstance().getAppID());
            // 生成签名，对以上参数+appKey加密
            String sign = EncryptUtils.md5Sign(params, U8SDK.getInstance().getAppKey());
            params.put("sign", sign);
            String url = U8SDK.getInstance().getU8ServerURL() + Consts.URL_DOUYIN_BINDING;

            GUtils.runInThread(() -> {
                try {

                    String content = U8HttpUtils.httpPost(url, params);

                    SgPlatform.getInstance().processLoginResult(content, new DouyinBindingLoginListener(this, listener));


                } catch (Exception e) {
                    LogUtil.error(e);
                    listener.onFailed(SgStateCode.CODE_FAIL.getCode());
                }
            });

        } else {
            Map<String, String> params = new HashMap<>();
            params.put("code", code);
            params.put("channelId", "" + U8SDK.getInstance().getCurrChannel());
            params.put("deviceId", GUtils.getDeviceID(U8SDK.getInstance().getContext()));         // 设备id
            params.put("gameAppId", "" + U8SDK.getInstance().getAppID());
            String sign = EncryptUtils.md5Sign(params, U8SDK.getInstance().getAppKey());
            params.put("sign", sign);

            // On the login path a stored user ID is sent too when one exists.
            JSONObject data = StorageManager.getInstance().getUserInfo();
            if (data != null) {
                String userId = data.optString("userId");
                params.put("userId", userId);
            }

            String url = U8SDK.getInstance().getU8ServerURL() + Consts.URL_DOUYIN_LOGIN;

            GUtils.runInThread(() -> {
                try {

                    String content = U8HttpUtils.httpPost(url, params);

                    // Server results reach the caller through the wrapper, while exceptions are
                    // reported here as CODE_FAIL.
                    SgPlatform.getInstance().processLoginResult(content, new DouyinLoginListener(this, listener));

                } catch (Exception e) {
                    LogUtil.error(e);
                    listener.onFailed(SgStateCode.CODE_FAIL.getCode());
                }
            });
        }
    }

    /**
     * 向服务器查询玩家是否同意绑定上报
     */
    public void requestDouyinAuthInfo(ISDKWeixinListener listener) {

        Map<String, String> params = new HashMap<>();
        // The open ID and UID are read from StorageManager on the calling thread, before the
        // request thread starts.
        params.put("openId", StorageManager.getInstance().getDouyinOpenId());
        params.put("userId", StorageManager.getInstance().getUid());
        params.put("channelId", "" + U8SDK.getInstance().getCurrChannel());
        params.put("gameAppId", "" + U8SDK.getInstance().getAppID());
        String sign = EncryptUtils.md5Sign(params, U8SDK.getInstance().getAppKey());
        params.put("sign", sign);

        JSONObject data = StorageManager.getInstance().getUserInfo();
        if (data != null) {
            String userId = data.optString("userId");
            params.put("userId", userId);
        }

        String url = U8SDK.getInstance().getU8ServerURL() + Consts.URL_DOUYIN_GET_AUTH_INFO;

        GUtils.runInThread(() -> {
            try {

                // Unlike the other requests this is a GET; a malformed body or missing state
                // throws and is reported as CODE_FAIL.
                String content = U8HttpUtils.httpGet(url, params);

                JSONObject resp = new JSONObject(content);
                int state = resp.getInt("state");
                LogUtil.info("douyin 查询玩家绑定意愿 = " + state);
                // Every non-success state collapses to CODE_FAIL, so the server's own code is not
                // passed on.
                if (SgStateCode.CODE_SUCCESS.equals(state)) {
                    listener.onSuccess();

                } else {
                    listener.onFailed(SgStateCode.CODE_FAIL.getCode());
                }

            } catch (Exception e) {
                LogUtil.error(e);
                listener.onFailed(SgStateCode.CODE_FAIL.getCode());
            }
        });
    }
}
