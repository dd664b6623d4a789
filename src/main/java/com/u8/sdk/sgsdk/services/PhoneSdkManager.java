/*
 * Wraps OneKeyLoginManager for one-tap phone-number login. initSdk applies the dialog UI and
 * initialises with the appId set beforehand by setAppId. An init code of 1022 starts a phone-info
 * prefetch, and sdkAvailable becomes true only when that prefetch also returns 1022. A one-shot
 * CountDownLatch is released on each init or prefetch outcome handled here. openLoginView opens
 * the auth page at once when available, or waits on a new thread until init has finished. A token
 * from the auth page goes to requestServerVerification, and the server's verdict is reported
 * through SgPlatform's channel-login methods.
 */
package com.u8.sdk.sgsdk.services;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.shlogin.sdk.OneKeyLoginManager;
import com.shlogin.sdk.tool.LoginUIConfig;
import com.u8.sdk.U8SDK;
import com.u8.sdk.sgsdk.common.Consts;
import com.u8.sdk.sgsdk.common.SgStateCode;
import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.listeners.ISDKLoginListener;
import com.u8.sdk.sgsdk.listeners.ISDKPhoneSdkListener;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.utils.EncryptUtils;
import com.u8.sdk.utils.GUtils;
import com.u8.sdk.utils.ResourceHelper;
import com.u8.sdk.utils.U8HttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class PhoneSdkManager {
    private static PhoneSdkManager instance;
    /**
     * Count of one, created only alongside the instance and never replaced. After its first
     * countDown, every later await returns immediately.
     */
    private CountDownLatch latch;
    private String appId;
    /**
     * Written from OneKeyLoginManager callbacks and read by openLoginView.
     */
    private boolean sdkAvailable = false;

    public static PhoneSdkManager getInstance() {
        if (instance == null) {
            instance = new PhoneSdkManager();
            // The latch is created together with the instance, so it exists before initSdk or
            // openLoginView can use it.
            instance.latch = new CountDownLatch(1);
        }
        return instance;
    }

    public boolean getSdkAvailable() {
        return sdkAvailable;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Must be set before initSdk. A null or empty value makes initSdk skip initialisation.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Only a result code of 1022 marks the SDK available. Every code releases the latch, so
     * waiters are freed whether or not the prefetch worked.
     */
    public void accelerateLoginPage(int timeout) {
        OneKeyLoginManager.getInstance().getPhoneInfo(( code, data) -> {
            if (code == 1022) {
                LogUtil.debug("预取号成功：" + data);
                sdkAvailable = true;
            } else {
                LogUtil.warning("预取号失败，code=" + code + ", msg=" + data);
            }
            latch.countDown();
        });
    }

    public void initSdk() {
        OneKeyLoginManager.getInstance().setDebug(false);
        // The UI theme is applied before the appId check, so it is set even when init is skipped.
        initTxCloudView();
        String appId = getAppId();
        if (TextUtils.isEmpty(appId)) {
            LogUtil.warning("手机号SDK 初始化失败 appId为空:" + appId);
            latch.countDown();
            return;
        }
        OneKeyLoginManager.getInstance().init(U8SDK.getInstance().getContext(), appId, (code, data) -> {
            if (code == 1022) {
                try {
                    // If starting the prefetch throws, the SDK is marked unavailable and the latch
                    // is released here.
                    accelerateLoginPage(5000);
                } catch (Exception e) {
                    sdkAvailable = false;
                    latch.countDown();
                    LogUtil.error(e.getMessage());
                }
            } else {
                LogUtil.warning("手机号SDK 初始化失败:" + data);
                sdkAvailable = false;
                latch.countDown();
            }
        });
    }

    private void initTxCloudView() {
        // The layout is derived from these values. The login button is 360 - 60 = 300 wide with a
        // Y offset of 20 * 3 + 10 = 70, and the slogan Y offset is 20 * 2 = 40.
        int dialogWidth = 360;
        int dialogHeight = 262;
        int unit = 20;
        Activity ctx = U8SDK.getInstance().getContext();
        LoginUIConfig uiConfig = new LoginUIConfig.Builder()
                .setDialogTheme(true, dialogWidth, dialogHeight, 0, 0, false)//弹窗样式修改
                .setAuthBGImgPath(ContextCompat.getDrawable(ctx, ResourceHelper.getIdentifier(ctx, "R.drawable.x_common_corners_bg"))) //设置背景图片
                .setStatusBarHidden(false) //隐藏状态栏
                .setStatusBarColor(Color.TRANSPARENT) //状态栏颜色
                .setAuthNavHidden(false) //auth页面
                .setNavReturnImgHidden(false) //设置返回按钮是否可见
                .setNavReturnImgPath(ContextCompat.getDrawable(ctx, ResourceHelper.getIdentifier(ctx, "R.drawable.x_arrow_left")))//返回图标
                .setNavReturnBtnHeight(30)
                .setNavReturnBtnWidth(30)
                .setNavReturnBtnOffsetX(8)
                .setNavReturnBtnOffsetY(8)
                .setNavText("")
                .setLogoHidden(true) //logo是否显示
                .setNumFieldOffsetY(0)
                .setNumberSize(25)//手机号码字体大小
                .setSloganOffsetY(unit * 2)
                .setSloganTextSize(13)//slogan字体大小
                .setLogBtnWidth(dialogWidth - 60) //登录按钮宽度
                .setLogBtnHeight(36)
                .setLogBtnOffsetY(unit * 3 + 10) //登录按钮
                .setLogBtnTextSize(15)//登录按钮字体大小
                .setLogBtnImgPath(ContextCompat.getDrawable(ctx, ResourceHelper.getIdentifier(ctx, "R.drawable.u8_btn_primary_bg"))) //登录按钮背景图片
                .setAppPrivacyOne("用户协议", "https://www.game-vendor.example/user.html") //应用自定义服务协议一名称及链接
                .setAppPrivacyTwo("隐私协议", "https://www.game-vendor.example/privacy.html") //应用自定义服务协议二名称及链接
                .setPrivacyText("同意", "和", "、","、", "并授权⼀键登录获取本机号码") //隐私栏内容
                .setPrivacyTextSize(10)
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#671BCE"))
                .setPrivacyState(false) //隐私栏默认勾选状态
                .setCheckBoxHidden(false)//勾选框默认可见
                .setCheckBoxWH(15, 15) //勾选框大小
                .setcheckBoxOffsetXY(0, 5)
                .setCheckBoxMargin(0, 0, 0, 0)//设置勾选框margin
                .build();
        // The same config object is passed for both theme arguments.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(uiConfig, uiConfig);
    }

    /**
     * The first callback reports whether the auth page opened; code 1000 is logged, and anything
     * else calls onFailed. The second callback handles the user's action on the page.
     */
    private void openTxPhoneLoginView(Context context, ISDKPhoneSdkListener phoneSdkListener) {
        OneKeyLoginManager.getInstance().openLoginAuth(true, (code, data) -> {
            if (code == 1000) {
                LogUtil.debug("手机号SDK 授权页拉起成功：" + data);
            } else {
                LogUtil.warning("手机号SDK 授权页拉起失败：" + data);
                phoneSdkListener.onFailed();
            }
        }, (code, data) -> {
            try {
                if (code == 1000) {
                    // On code 1000 the data must be JSON with "token". A missing token throws, and
                    // the catch below only logs it.
                    JSONObject json = new JSONObject(data);
                    String token = json.getString("token");
                    requestServerVerification(token, new ISDKLoginListener() {
                        @Override
                        public void onFailed(int code) {
                            // Failure and cancel show a tip and notify the platform on the main
                            // thread. Success calls channelLoginSuccess directly on the worker
                            // thread. Every outcome then clears all OneKeyLoginManager listeners.
                            U8SDK.getInstance().runOnMainThread(() -> {
                                LogUtil.warning("手机号 token 验证失败, sdkState = " + SgPlatform.getInstance().getSdkState());
                                ResourceHelper.showTip(context, "R.string.x_login_fail");
                                SgPlatform.getInstance().channelLoginFail();
                                OneKeyLoginManager.getInstance().removeAllListener();
                            });
                        }

                        @Override
                        public void onSuccess() {
                            SgPlatform.getInstance().channelLoginSuccess();
                            OneKeyLoginManager.getInstance().removeAllListener();
                        }

                        @Override
                        public void onCancel() {
                            U8SDK.getInstance().runOnMainThread(() -> {
                                LogUtil.warning("手机号 token 验证取消, sdkState = " + SgPlatform.getInstance().getSdkState());
                                ResourceHelper.showTip(context, "R.string.x_login_fail");
                                SgPlatform.getInstance().channelLoginCancel();
                                OneKeyLoginManager.getInstance().removeAllListener();
                            });
                        }
                    });
                } else if (code == 1011) {
                    LogUtil.debug("手机号SDK 点击返回键：" + data);
                    phoneSdkListener.onFailed();
                } else {
                    LogUtil.warning("手机号SDK 登录失败：" + data);
                    phoneSdkListener.onFailed();
                }
            } catch (Exception e) {
                LogUtil.error(e);
            }
        });
    }

    public void openLoginView(Context context, ISDKPhoneSdkListener phoneSdkListener) {
        // When not yet available, a dedicated thread waits on the latch so the caller is not
        // blocked. After release it opens the page even if sdkAvailable is still false.
        if (sdkAvailable) {
            openTxPhoneLoginView(context, phoneSdkListener);
        } else {
            new Thread(() -> {
                try {
                    latch.await();
                    openTxPhoneLoginView(context, phoneSdkListener);
                } catch (InterruptedException e) {
                    LogUtil.error(e);
                    // An interrupted wait is reported as a failure instead of opening the page.
                    phoneSdkListener.onFailed();
                }
            }).start();
        }
    }

    /**
     * 服务器验证
     */
    public void requestServerVerification(String token, ISDKLoginListener listener) {
        // Posts the auth-page token with the same signed fields as the other phone requests. A
        // network or parse exception is reported as CODE_FAIL on the worker thread.
        GUtils.runInThread(() -> {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("dypnsToken", token);
                params.put("provider", "tx");
                params.put("channelId", "" + U8SDK.getInstance().getCurrChannel());
                params.put("deviceId", GUtils.getDeviceID(U8SDK.getInstance().getContext()));
                params.put("gameAppId", "" + U8SDK.getInstance().getAppID());
                String sign = EncryptUtils.md5Sign(params, U8SDK.getInstance().getAppKey());
                params.put("sign", sign);
                String url = U8SDK.getInstance().getU8ServerURL() + Consts.URL_PHONE_FASTLOGIN;
                String content = U8HttpUtils.httpPost(url, params);
                SgPlatform.getInstance().processLoginResult(content, listener);
            } catch (Exception ex) {
                LogUtil.error(ex);
                listener.onFailed(SgStateCode.CODE_FAIL.getCode());
            }
        });
    }
}
