/*
 * Registers or logs in an account by username and password against the U8 server. Each request
 * runs on a worker thread and builds a parameter map with a fresh millisecond timestamp. It signs
 * the map with the app key through EncryptUtils.md5Sign, posts it, and hands the raw response to
 * SgPlatform.processLoginResult, which decides the outcome and calls the ISDKLoginListener.
 * Registration also sends the channel and device IDs; login sends only name, password, app ID and
 * time.
 */
package com.u8.sdk.sgsdk.services;

import com.u8.sdk.U8SDK;
import com.u8.sdk.sgsdk.common.Consts;
import com.u8.sdk.sgsdk.common.SgStateCode;
import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.listeners.ISDKLoginListener;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.utils.EncryptUtils;
import com.u8.sdk.utils.GUtils;
import com.u8.sdk.utils.U8HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义账号管理器
 */
public class CustomAccountManager {

    private static CustomAccountManager instance;

    public static CustomAccountManager getInstance() {
        if (instance == null) {
            instance = new CustomAccountManager();
        }
        return instance;
    }

    public void requestRegister(String username, String password, ISDKLoginListener listener) {
        GUtils.runInThread(() -> {
            try {

                // The timestamp is taken per call, so each request is signed with its own current
                // time.
                String curTime = "" + System.currentTimeMillis();

                // 提交参数
                Map<String, String> params = new HashMap<>();
                params.put("name", username);
                params.put("password", password);
                params.put("gameAppId", "" + U8SDK.getInstance().getAppID());
                params.put("time", curTime);
                params.put("channelId", "" + U8SDK.getInstance().getCurrChannel());
                params.put("deviceId", GUtils.getDeviceID(U8SDK.getInstance().getContext()));  // 设备id
                // 生成签名，对以上参数+appKey加密
                String sign = EncryptUtils.md5Sign(params, U8SDK.getInstance().getAppKey());
                // The sign is added only after it is computed, so it is not part of its own input;
                // any field put after this line stays outside the signature.
                params.put("sign", sign);

                String url = U8SDK.getInstance().getU8ServerURL() + Consts.URL_USER_REG;

                // The response is not checked here; even a failed or empty body goes straight to
                // processLoginResult to be judged.
                String content = U8HttpUtils.httpPost(url, params);

                // 进行用户登录操作
                SgPlatform.getInstance().processLoginResult(content, listener);

            } catch (Exception e) {
                // Exceptions thrown while signing, posting or processing the result are all
                // reported as CODE_FAIL.
                LogUtil.error(e);
                listener.onFailed(SgStateCode.CODE_FAIL.getCode());
            }
        });
    }

    public void requestLogin(String username, String password, ISDKLoginListener listener) {
        GUtils.runInThread(() -> {
            try {
                String curTime = "" + System.currentTimeMillis();

                // 提交参数
                Map<String, String> params = new HashMap<>();
                params.put("name", username);
                params.put("password", password);
                params.put("gameAppId", "" + U8SDK.getInstance().getAppID());
                params.put("time", curTime);

                // 生成签名，对以上参数+appKey加密
                String sign = EncryptUtils.md5Sign(params, U8SDK.getInstance().getAppKey());
                // Same signing rule as registration, but over only the four fields above.
                params.put("sign", sign);

                String url = U8SDK.getInstance().getU8ServerURL() + Consts.URL_USER_LOGIN;

                String content = U8HttpUtils.httpPost(url, params);

                SgPlatform.getInstance().processLoginResult(content, listener);

            } catch (Exception e) {
                LogUtil.error(e);
                listener.onFailed(SgStateCode.CODE_FAIL.getCode());
            }
        });
    }

}
