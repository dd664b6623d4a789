/*
 * Singleton that runs an account, login and payment layer on top of U8SDK and keeps its shared
 * state in one object. init installs a crash handler, copies app ids from the SDK parameters,
 * starts the third-party managers and registers a U8SDK listener, then queries the server config
 * on a worker thread and counts down a latch when the query ends. login, switchAccount and pay
 * return at once while the busy flag is set. login and switchAccount install a one-shot
 * ISDKLoginListener that the login screens complete through channelLoginSuccess, channelLoginFail
 * or channelLoginCancel, with a realname dialog possibly shown before the account is reported to
 * U8SDK. The stored login types and user info live in StorageManager, and startLoginView, isBind
 * and getLoginType read them back.
 */
package com.u8.sdk.sgsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.u8.sdk.PayParams;
import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8Order;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.base.IU8SDKListener;
import com.u8.sdk.sgsdk.activities.AccountCenterActivity;
import com.u8.sdk.sgsdk.activities.MainLoginActivity;
import com.u8.sdk.sgsdk.activities.PayActivity;
import com.u8.sdk.sgsdk.activities.U8RealNameDialog;
import com.u8.sdk.sgsdk.common.AuthType;
import com.u8.sdk.sgsdk.common.CrashHandler;
import com.u8.sdk.sgsdk.common.LoginType;
import com.u8.sdk.sgsdk.common.SdkState;
import com.u8.sdk.sgsdk.common.SgStateCode;
import com.u8.sdk.sgsdk.listeners.ISDKAuthListener;
import com.u8.sdk.sgsdk.listeners.ISDKListener;
import com.u8.sdk.sgsdk.listeners.ISDKLoginListener;
import com.u8.sdk.sgsdk.listeners.ISDKPhoneSdkListener;
import com.u8.sdk.sgsdk.listeners.ISDKQueryConfigListener;
import com.u8.sdk.sgsdk.listeners.ISDKRNDialogListener;
import com.u8.sdk.sgsdk.services.DouyinManager;
import com.u8.sdk.sgsdk.services.HykbManager;
import com.u8.sdk.sgsdk.services.PhoneSdkManager;
import com.u8.sdk.sgsdk.services.QQManager;
import com.u8.sdk.sgsdk.services.StorageManager;
import com.u8.sdk.sgsdk.services.TapTapSdkManager;
import com.u8.sdk.sgsdk.services.WxManager;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.sgsdk.widgets.CustomToast;
import com.u8.sdk.utils.EncryptUtils;
import com.u8.sdk.utils.ResourceHelper;
import com.u8.sdk.utils.U8HttpUtils;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台（单例）：用于存储平台状态等数据
 */
public class SgPlatform {

    /**
     * 请求码 - 自定义账号
     */
    public static final int REQUEST_CODE_OPEN_CUSTOM_ACCOUNT_VIEW = 10;
    /**
     * 结果码 - 自定义账号登录成功
     */
    public static final int RESULT_CODE_CUSTOM_ACCOUNT_SUCCESS = 11;
    /**
     * 结果码 - 自定义账号登录取消
     */
    public static final int RESULT_CODE_CUSTOM_ACCOUNT_CANCEL = 12;

    /**
     * 请求码 - 去注册页面
     */
    public static final int REQUEST_CODE_GO_REGISTER_VIEW = 20;
    /**
     * 结果码 - 注册成功
     */
    public static final int RESULT_CODE_REGISTER_SUCCESS = 21;

    /**
     * 请求码 - 切换账号（在账号中心）
     */
    public static final int REQUEST_CODE_SWITCH_ACCOUNT_IN_ACC_CENTER = 30;
    /**
     * 结果码 - 切换账号成功
     */
    public static final int RESULT_CODE_SWITCH_ACCOUNT_IN_ACC_CENTER = 31;
    /**
     * 结果码 - 取消切换账号
     */
    public static final int RESULT_CODE_CANCEL_SWITCH_ACCOUNT_IN_ACC_CENTER = 32;

    /**
     * 请求码 - 去手机登录页面
     */
    public static final int REQUEST_CODE_GO_PHONE_LOGIN_VIEW = 40;
    /**
     * 结果码 - 手机登录成功
     */
    public static final int RESULT_CODE_PHONE_LOGIN_SUCCESS = 41;
    /**
     * 结果码 - 取消手机登录
     */
    public static final int RESULT_CODE_PHONE_LOGIN_CANCEL = 42;

    /**
     * 请求码 - 去手机验证码页面
     */
    public static final int REQUEST_CODE_GO_PHONE_CODE_VIEW = 50;
    /**
     * 结果码 - 手机验证码成功
     */
    public static final int RESULT_CODE_PHONE_CODE_SUCCESS = 51;
    /**
     * 结果码 - 手机验证码 - 取消
     */
    public static final int RESULT_CODE_PHONE_CODE_CANCEL = 52;

    /**
     * 请求码 - 去绑定
     */
    public static final int REQUEST_CODE_BINDING = 60;
    /**
     * 结果码 - 绑定成功
     */
    public static final int RESULT_CODE_BINDING_SUCCESS = 61;
    /**
     * 结果码 - 绑定失败
     */
    public static final int RESULT_CODE_BINDING_FAILED = 62;

    /**
     * 请求码 - 删除账号
     */
    public static final int REQUEST_CODE_DELETE_ACCOUNT = 70;
    /**
     * 结果码 - 删除账号成功
     */
    public static final int RESULT_CODE_DELETE_ACCOUNT_SUCCESS = 71;
    /**
     * 结果码 - 删除账号失败
     */
    public static final int RESULT_CODE_DELETE_ACCOUNT_FAILED = 72;

    /**
     * 倒计时 - 按钮总时间
     */
    public static final int TOTAL_COUNT_DOWN = 60000;
    /**
     * 按钮ms数间隔
     */
    public static final int INTERVAL_COUNT_DOWN = 1000;

    /// 页面常量

    /** 标题字体大小 */
    public static final float TEXT_SIZE = 18;
    /** 小标题提示语字体大小 */
    public static final float HINT_TEXT_SIZE = 15;

    public static final String AGREEMENT_URL_USER = "https://www.company.example/user.html";
    public static final String AGREEMENT_URL_PRIVACY = "https://www.company.example/privacy.html";

    /**
     * Created on the first getInstance() call; the login, busy, pay and listener state all live on
     * this one object.
     */
    private static SgPlatform instance;
    public static SgPlatform getInstance() {
        if (instance == null) {
            instance = new SgPlatform();
        }
        return instance;
    }

    // 标识是否已通过sguser认证登录
    public boolean isLogin = false;

    // 上次登录成功后的用户ID
    public String lastUserID;

    // 删除账号通知地址
    public String urlDeleteAccountNotify;

    // 上次支付的数据
    private PayParams lastPayData;

    // SgSdk 当前所处的状态
    private SdkState _sdkState;

    /**
     * Read by processLoginResult: when the state is SdkState.TO_SWITCH_ACCOUNT, a successful
     * server login first logs the current account out.
     */
    public SdkState getSdkState() {
        return _sdkState;
    }

    /**
     * Only this setter writes the state, so a value stays in place until the next call.
     */
    public void setSdkState(SdkState sdkState) {
        _sdkState = sdkState;
    }

    // 平台的登录监听器
    private ISDKLoginListener channelLoginListener;

    /**
     * Holds the one listener that channelLoginSuccess, channelLoginFail and channelLoginCancel
     * forward to; login and switchAccount each replace it, and their success handlers set it back
     * to null so later callbacks are ignored.
     */
    public void setChannelLoginListener(ISDKLoginListener listener) {
        channelLoginListener = listener;
    }

    // ISDKAuth监听器列表
    private List<ISDKAuthListener> authListeners;

    // 打开实名认证对话框时的监听器
    public ISDKRNDialogListener rnDialogListener;

    // 是否忙（如果调用了SgSdk的接口但未处理完成，不能操作）
    private boolean busy;

    /**
     * Checked first by login, switchAccount and pay, which return without doing anything while it
     * is true, so a second call during a pending flow is dropped.
     */
    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * 用来同步等待 sgsdk 配置查询完成
     */
    private CountDownLatch latch;

    /**
     * Must run before login, switchAccount or addAuthListener: it creates the latch that
     * startMainLoginView waits on and the list that addAuthListener appends to.
     */
    public void init(Context context) {

        // Installed first, so an exception left uncaught on any thread during the rest of setup,
        // including the config thread, reaches CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
        // Runs before the manager inits below so that PhoneSdkManager already holds its app id
        // when initSdk is called.
        parseParams();

        // Clears any busy flag left set earlier, so running init again unblocks login and pay.
        setBusy(false);

        // 手机认证sdk以及存储初始化
        try {
            // Storage is set up first in this block; if it throws, the PhoneSdkManager init is
            // skipped, but the next block still runs.
            StorageManager.getInstance().init(context);
            PhoneSdkManager.getInstance().initSdk();
        } catch (Exception e) {
            LogUtil.error(e);
        }

        // 抖音、TapTap和好游快爆
        try {
            // Kept in its own try so that a failure here cannot stop the storage setup above;
            // inside the block, an exception from one manager skips the managers after it.
            DouyinManager.getInstance().initSdk();
            TapTapSdkManager.getInstance().initSdk(context);
            HykbManager.getInstance().initSdk(context);
        } catch (Exception e) {
            LogUtil.error(e);
        }

        // Count of one: the queryConfig callback counts it down and releases any
        // startMainLoginView thread blocked in await(). It is created before the query thread
        // starts, so the countDown always reaches this latch.
        latch = new CountDownLatch(1);

        // Only onResult and onAuthResult change any state here; the other callbacks just log.
        U8SDK.getInstance().setSDKListener(new IU8SDKListener() {
            @Override
            public void onResult(int code, String msg) {
                LogUtil.info("SgSdk onResult, code = " + code + ", msg = " + msg);
                // Result codes 5, 6 and 7 end a pending flow and clear the busy flag; this class
                // itself reports failed or cancelled logins and switches with code 5.
                if (code == 7
                        || code == 5
                        || code == 6) {
                    becomeNotBusy();
                }
            }

            @Override
            public void onLoginResult(String result) {
                LogUtil.debug("SgPlatform.onLoginResult.");
            }

            @Override
            public void onLoginCancel() {
                LogUtil.debug("SgPlatform.onLoginCancel()");
            }

            @Override
            public void onSwitchAccount() {
                LogUtil.debug("SgSdk onSwitchResult");
            }

            @Override
            public void onSwitchAccount(String result) {
                LogUtil.debug("SgSdk onSwtichResult");
            }

            @Override
            public void onLogout() {
                LogUtil.debug("SgSdk onLogout");
            }

            @Override
            public void onAuthResult(UToken authResult) {

                LogUtil.info("SGSDK 登录成功");
                // An auth success clears busy and then notifies every registered ISDKAuthListener
                // in the order they were added, skipping null entries.
                SgPlatform.getInstance().becomeNotBusy();

                // authListeners is assigned only after this listener is registered, so the null
                // check covers a callback that arrives in between.
                if (authListeners != null) {
                    for (ISDKAuthListener listener : authListeners) {
                        if (listener == null) continue;
                        listener.onAuthSuccess();
                    }
                }
            }

            @Override
            public void onProductQueryResult(List<ProductQueryResult> productQueryResult) {
                LogUtil.info("SgSdk onProductQueryResult");
            }

            @Override
            public void onSinglePayResult(int code, U8Order u8Order) {
                LogUtil.info("SgSdk onSinglePayResult");
            }

            @Override
            public void onRealNameResult(URealNameInfo uRealNameInfo) {
                LogUtil.info("SgSdk onRealNameResult");
            }

            @Override
            public void onDeleteAccount() {
                LogUtil.info("onDeleteAccount");
            }
        });
        // A LinkedList allows duplicates: adding the same listener twice notifies it twice, and
        // remove drops only the first copy.
        authListeners = new LinkedList<>();

        // Init is reported as done before the config query finishes; a login waits for the query
        // only once it reaches startMainLoginView.
        U8SDK.getInstance().onResult(1, "init success");

        // 查询配置涉及网络调用，放到子线程执行
        new Thread(() -> {
            // The countDown runs whatever the query returns, because queryConfig calls its
            // callback after both the try and the catch.
            getInstance().queryConfig(() -> getInstance().latch.countDown());
        }).start();
    }

    /**
     * 查询配置
     * @param callback 请求完成后的回调（注意：该方法仅作回调，不会检测成功或失败）
     */
    public void queryConfig(ISDKQueryConfigListener callback) {

        // The GET below blocks on the network, so this must not run on the UI thread; init calls
        // it from a worker thread.
        try {
            int appID = U8SDK.getInstance().getAppID();
            String appKey = U8SDK.getInstance().getAppKey();

            Map<String, String> params = new HashMap<>();
            params.put("appID", String.valueOf(appID));
            params.put("os", "android");
            params.put("channelID", "" + U8SDK.getInstance().getCurrChannel());
            params.put("ver", "" + U8SDK.getInstance().getU8GameAppVer());

            // The signature is computed over appID, os, channelID and ver and then added, so sign
            // is not part of the signed set.
            String sign = EncryptUtils.md5Sign(params,appKey);
            params.put("sign", sign);

            String url = U8SDK.getInstance().getU8ServerURL() + "/sguser/config";

            String result = U8HttpUtils.httpGet(url, params);

            SharedPreferences prefStore = StorageManager.getInstance().getSharedPreferences();
            // Login types are written in three cases: an empty reply stores the three defaults, a
            // success reply stores the server list or five defaults, and any exception stores the
            // three defaults. A non-success state or a missing data object writes nothing, so the
            // previously stored list stays in effect.
            if (result == null || result.trim().isEmpty()) {
                // 默认为：手机 && 微信 && QQ
                JSONArray loginTypeArr = new JSONArray();
                loginTypeArr.put(LoginType.PHONE.getCode());
                loginTypeArr.put(LoginType.WECHAT.getCode());
                loginTypeArr.put(LoginType.QQ.getCode());
                prefStore.edit()
                        .putString(StorageManager.KEY_LOGIN_TYPE, loginTypeArr.toString())
                        .apply();
            } else {
                JSONObject jsonObj = new JSONObject(result);
                // getInt throws when state is missing or not numeric; that falls into the catch,
                // which stores the three defaults.
                int state = jsonObj.getInt("state");
                if (SgStateCode.CODE_SUCCESS.equals(state)) {
                    // 接口调用成功
                    JSONObject data = jsonObj.optJSONObject("data");
                    if (data != null) {
                        // Only a missing loginType gets the five defaults. An empty array from the
                        // server is stored as it is, so getLoginType then returns an empty array
                        // and defaultLoginType falls back to the phone code.
                        JSONArray loginTypeArr = data.optJSONArray("loginType");
                        if (loginTypeArr == null) {
                            // 默认为：手机 && 微信 && QQ && 用户名 && 游客
                            loginTypeArr = new JSONArray();
                            loginTypeArr.put(LoginType.PHONE.getCode());
                            loginTypeArr.put(LoginType.WECHAT.getCode());
                            loginTypeArr.put(LoginType.QQ.getCode());
                            loginTypeArr.put(LoginType.USERNAME.getCode());
                            loginTypeArr.put(LoginType.GUEST.getCode());
                        }
                        prefStore.edit()
                                .putString(StorageManager.KEY_LOGIN_TYPE, loginTypeArr.toString())
                                .apply();

                        // optInt gives 0 when rn is missing or not a number, and that 0 is still
                        // stored.
                        int rn = data.optInt("rn");
                        StorageManager.getInstance().setRealnameConfig(rn);
                    }
                } else {
                    LogUtil.info("查询 SGSDK 配置失败。 the state is " + state);
                }
            }
        } catch (Exception e) {
            LogUtil.error("查询 SGSDK 配置 失败 : " + e.getMessage(), e);

            // 默认为：手机 && 微信 && QQ
            JSONArray loginTypeArr = new JSONArray();
            loginTypeArr.put(LoginType.PHONE.getCode());
            loginTypeArr.put(LoginType.WECHAT.getCode());
            loginTypeArr.put(LoginType.QQ.getCode());
            SharedPreferences prefStore = StorageManager.getInstance().getSharedPreferences();
            prefStore.edit()
                    .putString(StorageManager.KEY_LOGIN_TYPE, loginTypeArr.toString())
                    .apply();
        }

        // Reached after either the try or the catch, so a thread waiting on the latch is released
        // even when the server can't be reached.
        callback.onSuccess();
    }

    /**
     * 解析参数
     */
    private void parseParams() {
        // Four keys are read from U8SDK's configured SDK parameters: three app ids go to their
        // managers, and the delete-account notify address stays on this object.
        SDKParams params = U8SDK.getInstance().getSDKParams();
        WxManager.getInstance().setWxAppId(params.getString("SgSdk_WxAppId"));
        QQManager.getInstance().setAppId(params.getString("SgSdk_QqAppId"));
        PhoneSdkManager.getInstance().setAppId(params.getString("SgSdk_phoneAppId"));
        urlDeleteAccountNotify = params.getString("SgSdk_urlDeleteAccountNotify");
    }

    /**
     * 标记为正忙状态
     */
    private void becomeBusy() {
        setBusy(true);
    }

    /**
     * 标记为非正忙状态
     */
    private void becomeNotBusy() {
        setBusy(false);
    }

    /**
     * 登录（未登录过则打开登录界面，否则自动登录）
     */
    public void login() {

        LogUtil.info("sgsdk login");

        Activity context = U8SDK.getInstance().getContext();

        try {
            // The busy flag set next stays set after this method returns: becomeNotBusy is called
            // only from the U8SDK listener installed in init.
            if (isBusy()) return;
            becomeBusy();

            // An empty stored uid means there is no saved account, so the login UI opens and the
            // result arrives later through the channelLogin callbacks; otherwise the saved account
            // logs in without any UI.
            String uid = StorageManager.getInstance().getUid();
            if (TextUtils.isEmpty(uid)) {
                // 说明1-没有登录过
                setChannelLoginListener(new ISDKLoginListener() {
                    @Override
                    public void onSuccess() {
                        try {
                            LogUtil.info("登录 onSuccess");
                            // isLogin is set before the realname check, so it is already true
                            // while the realname dialog is showing.
                            SgPlatform.getInstance().isLogin = true;
                            // Cleared so that a second channelLoginSuccess from the UI is ignored.
                            getInstance().setChannelLoginListener(null);

                            // Reads the account that StorageManager.setUserInfo saved, which
                            // processLoginResult does before it calls its callback.
                            JSONObject userInfo = StorageManager.getInstance().getUserInfo();
                            String uid = userInfo.optString("userId");
                            String name = userInfo.optString("username");
                            int rnState = userInfo.optInt("realNameState");
                            // Example: with realname switched on in storage and realNameState 0,
                            // the dialog opens and the login is reported only from its onSuccess;
                            // with state 1 the login is reported at once.
                            if (isNeedToVerifyRealname(rnState)) {
                                openRealnameDialog(uid, name, new ISDKRNDialogListener() {
                                    @Override
                                    public void onSuccess() {
                                        try {
                                            // Stores 1, the state that isNeedToVerifyRealname
                                            // treats as verified.
                                            StorageManager.getInstance().setRealnameState(1);
                                            JSONObject json = new JSONObject();
                                            json.put("userId", uid);
                                            json.put("username", name);
                                            // The game receives a JSON string holding only userId
                                            // and username.
                                            U8SDK.getInstance().onLoginResult(json.toString());
                                        } catch (Exception e) {
                                            LogUtil.error(e);
                                            // Reported with code 5, the same code used for a
                                            // failed or cancelled login.
                                            U8SDK.getInstance().onResult(5, e.getMessage());
                                        }
                                    }
                                });
                            } else {
                                JSONObject json = new JSONObject();
                                json.put("userId", uid);
                                json.put("username", name);
                                U8SDK.getInstance().onLoginResult(json.toString());
                            }
                        } catch (Exception e) {
                            LogUtil.error(e);
                            U8SDK.getInstance().onResult(5, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // The UI's failure code appears only in the message text; the result code
                        // is 5.
                        U8SDK.getInstance().onResult(5, "登录失败，错误代码:" + code);
                    }

                    @Override
                    public void onCancel() {
                        U8SDK.getInstance().onResult(5, "登录取消");
                    }
                });
                // 打开界面
                startLoginView(U8SDK.getInstance().getContext(), false);
            } else {
                // 说明2-自动登录
                PhoneSdkManager.getInstance().initSdk();

                // Auto-login uses the separately stored username and realname state, not the
                // userInfo JSON that the first-login path reads.
                String username = StorageManager.getInstance().getUsername();
                int rnState = StorageManager.getInstance().getRealnameState();
                if (getInstance().isNeedToVerifyRealname(rnState)) {
                    getInstance().openRealnameDialog(uid, username, new ISDKRNDialogListener() {
                        @Override
                        public void onSuccess() {
                            try {
                                StorageManager.getInstance().setRealnameState(1);
                                // Unlike the first-login path, isLogin is set here only after
                                // verification succeeds.
                                getInstance().isLogin = true;
                                // Auto-login shows a success toast; the first-login path does not.
                                String text = ResourceHelper.getString(context, "R.string.x_login_success");
                                CustomToast.show(text);
                                JSONObject json = new JSONObject();
                                json.put("userId", uid);
                                json.put("username", username);
                                U8SDK.getInstance().onLoginResult(json.toString());
                            } catch (Exception e) {
                                LogUtil.error(e);
                            }
                        }
                    });
                } else {
                    getInstance().isLogin = true;
                    String text = ResourceHelper.getString(context, "R.string.x_login_success");
                    CustomToast.show(text);
                    JSONObject json = new JSONObject();
                    json.put("userId", uid);
                    json.put("username", username);
                    U8SDK.getInstance().onLoginResult(json.toString());
                }
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    /**
     * 用来区分，是登录，还是切换账号
     * @param context 调起页面
     * @param isSwitch 是否是切换账号
     */
    public void startLoginView(Activity context, boolean isSwitch) {
        // 1. 如果有手机登录，先打开手机登录页面；
        // 2. 如果手机登录失败，打开主登录窗口。
        try {
            // The phone one-key login is tried only when the stored login types contain the phone
            // code; a null list from getLoginType counts as having no phone entry.
            boolean isPhoneAutoLogin = false;
            JSONArray loginTypeArr = getInstance().getLoginType();
            if (loginTypeArr != null) {
                // 仅当存在【手机】一键登录时，才打开
                for (int i = 0; i < loginTypeArr.length(); i++) {
                    if (LoginType.PHONE.equals(loginTypeArr.optInt(i))) {
                        isPhoneAutoLogin = true;
                        break;
                    }
                }
            }
            if (isPhoneAutoLogin) {
                // If the phone flow fails, the main login view opens with the same switch flag;
                // the phone onSuccess does nothing more here.
                PhoneSdkManager.getInstance().openLoginView(context, new ISDKPhoneSdkListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed() {
                        startMainLoginView(context, isSwitch);
                    }
                });
            } else {
                startMainLoginView(context, isSwitch);
            }
        } catch (Exception e) {
            LogUtil.error(e);
            // An exception while reading the types or opening the phone view also falls back to
            // the main login view.
            startMainLoginView(context, isSwitch);
        }
    }

    /**
     * Waits on its own thread so the caller is not blocked while queryConfig is still storing the
     * login types; init must have run first, because the latch is created there.
     */
    private void startMainLoginView(Activity context, boolean isSwitch) {
        LogUtil.debug("打开【主登录界面】isSwitch = " + isSwitch);
        // 开启新线程等待
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Returns at once if the config query has already finished; otherwise it
                    // blocks this worker thread, not the UI thread.
                    latch.await();
                    // For a switch, the activity is started for a result with
                    // REQUEST_CODE_SWITCH_ACCOUNT_IN_ACC_CENTER so that the calling activity's
                    // onActivityResult receives it; a plain login uses startActivity.
                    if (isSwitch) {
                        Intent intent = new Intent(context, MainLoginActivity.class);
                        context.startActivityForResult(intent, REQUEST_CODE_SWITCH_ACCOUNT_IN_ACC_CENTER);
                    } else {
                        Intent intent = new Intent(context, MainLoginActivity.class);
                        context.startActivity(intent);
                    }
                } catch (InterruptedException e) {
                    LogUtil.error(e);
                }
            }
        }).start();
    }

    /**
     * Runs logout before any new account is chosen, which clears the stored user info, ends the
     * third-party sessions and fires U8SDK.onLogout.
     */
    public void switchAccount() {

        Activity context = U8SDK.getInstance().getContext();

        if (isBusy()) return;
        becomeBusy();

        getInstance().logout();

        setChannelLoginListener(new ISDKLoginListener() {
            @Override
            public void onSuccess() {

                try {
                    LogUtil.info("切换账号 onSuccess");

                    getInstance().isLogin = true;
                    getInstance().setChannelLoginListener(null);
                    JSONObject userInfo = StorageManager.getInstance().getUserInfo();
                    final String userId = userInfo.optString("userId");
                    final String name = userInfo.optString("username");
                    final int rnState = userInfo.optInt("realNameState");

                    // onResult(4) is sent before the realname check, so the game hears of the
                    // switch before onSwitchAccount, which may come only after the dialog.
                    U8SDK.getInstance().onResult(4, "switch success");
                    if (isNeedToVerifyRealname(rnState)) {
                        openRealnameDialog(userId, name, new ISDKRNDialogListener() {
                            @Override
                            public void onSuccess() {
                                try {
                                    StorageManager.getInstance().setRealnameState(1);
                                    JSONObject json = new JSONObject();
                                    json.put("userId", userId);
                                    json.put("username", name);
                                    // A switch is reported through onSwitchAccount, not
                                    // onLoginResult.
                                    U8SDK.getInstance().onSwitchAccount(json.toString());
                                } catch (Exception e) {
                                    LogUtil.error(e);
                                    U8SDK.getInstance().onResult(5, e.getMessage());
                                }
                            }
                        });
                    } else {
                        JSONObject json = new JSONObject();
                        json.put("userId", userId);
                        json.put("username", name);
                        U8SDK.getInstance().onSwitchAccount(json.toString());
                    }
                } catch (Exception e) {
                    LogUtil.error(e);
                    U8SDK.getInstance().onResult(5, e.getMessage());
                }
            }

            @Override
            public void onFailed(int code) {
                // Reported as result 5, as a failed login is, which clears the busy flag.
                U8SDK.getInstance().onResult(5, "swtich failed, code " + code);
            }

            @Override
            public void onCancel() {
                // The earlier logout is not undone.
                LogUtil.debug("switch onCancel");
                U8SDK.getInstance().onResult(5, "切换账号取消");
            }
        });
        startLoginView(context, true);
    }

    /**
     * init must have run first, since authListeners stays null until then.
     */
    public void addAuthListener(ISDKAuthListener listener) {
        authListeners.add(listener);
    }

    public void removeAuthListener(ISDKAuthListener listener) {
        authListeners.remove(listener);
    }

    /**
     * 开始支付
     * @param data 支付参数
     */
    public void pay(Activity context, PayParams data) {

        // pay does not set busy itself; it only refuses to start while a login or switch is
        // pending.
        if (isBusy()) return;

        // Kept for PayActivity to read through getLastPayData; paySuccess, payFail and payCancel
        // each set it back to null.
        this.lastPayData = data;

        Intent intent = new Intent(context, PayActivity.class);
        context.startActivity(intent);
    }

    /**
     * 获取上次支付参数
     */
    public PayParams getLastPayData() {
        return this.lastPayData;
    }

    /**
     * 平台的【登录成功】回调
     */
    public void channelLoginSuccess() {
        // Does nothing when no flow is pending or after a success handler has cleared the
        // listener.
        if (channelLoginListener != null) {
            channelLoginListener.onSuccess();
        }
    }

    /**
     * 平台的【登录失败】回调
     */
    public void channelLoginFail() {
        if (channelLoginListener != null) {
            // The UI's own error code is not passed on; the listener always receives the code of
            // SgStateCode.CODE_FAIL.
            channelLoginListener.onFailed(SgStateCode.CODE_FAIL.getCode());
        }
    }

    /**
     * 平台的【登录取消】回调
     */
    public void channelLoginCancel() {
        if (channelLoginListener != null) {
            channelLoginListener.onCancel();
        }
    }

    /**
     * 平台的【支付成功】回调
     */
    public void paySuccess() {
        // Pay result codes are 10 for success, 11 for failure and 33 for cancel; only failure and
        // cancel show a tip first.
        U8SDK.getInstance().onResult(10, "pay success");
        lastPayData = null;
    }

    /**
     * 平台的【支付失败】回调
     */
    public void payFail(int code) {
        // showTipForCode posts the tip to the UI thread, so this can be called from a worker
        // thread.
        showTipForCode(U8SDK.getInstance().getContext(), code);
        U8SDK.getInstance().onResult(11, "pay failed.");
        lastPayData = null;
    }

    /**
     * 平台的【支付取消】回调
     */
    public void payCancel() {
        showTipForCode(U8SDK.getInstance().getContext(), SgStateCode.CODE_PAY_CANCEL.getCode());
        U8SDK.getInstance().onResult(33, "pay cancel.");
        lastPayData = null;
    }

    /**
     * Order: clear isLogin, end the third-party sessions, store an empty user info, then notify
     * U8SDK; busy is left as it is. With the empty user info, isBind finds no userAuth and
     * isRealnameAuth reads realNameState as 0, so both return false.
     */
    public void logout() {

        Activity context = U8SDK.getInstance().getContext();

        getInstance().isLogin = false;
        // QQ登出
        QQManager.getInstance().qqLogout(context);
        // 抖音退出
        DouyinManager.getInstance().clearDouYinAuthInfo();
        // 好游快爆
        HykbManager.getInstance().logout();
        // TapTap登出
        TapTapSdkManager.getInstance().logout();
        // 清除上次登录信息
        StorageManager.getInstance().setUserInfo(new JSONObject());
        // 回调
        U8SDK.getInstance().onLogout();
    }

    public void exitSDK() {

    }

    public void submitExtraData(UserExtraData extraData) {

    }

    /**
     * Needs a current activity from U8SDK; without one it logs and opens nothing.
     */
    public void showAccountCenter() {
        Activity context = U8SDK.getInstance().getContext();
        if (context == null) {
            LogUtil.error("context == null");
            return;
        }
        Intent intent = new Intent(context, AccountCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 提交游戏数据的接口
     * @param data 游戏数据
     * @param listener 回调
     */
    public void submitGameData(Activity context, UserExtraData data, final ISDKListener listener) {
        // The data is only logged, and the listener's onSuccess is then called every time; a null
        // data throws before that.
        LogUtil.info("submitGameData called. the data is:");
        LogUtil.info(data.toString());
        listener.onSuccess();
    }

    /**
     * 处理登录结果
     *
     * @param content  接口结果
     * @param callback 回调
     */
    public void processLoginResult(String content, ISDKLoginListener callback) throws JSONException {
        // Throws JSONException when content is not JSON, lacks state, or is a success reply
        // without a data object; no listener method is called then, so the caller must handle it.
        JSONObject json = new JSONObject(content);
        int code = json.getInt("state");
        LogUtil.info("sguser 登录结果 = " + code);
        if (SgStateCode.CODE_SUCCESS.equals(code)) {
            // When switching, the current account is logged out only after the server has
            // confirmed the new login.
            if (getInstance().getSdkState() == SdkState.TO_SWITCH_ACCOUNT) {
                getInstance().logout();
            }

            JSONObject jData = json.getJSONObject("data");
            JSONObject userInfo = jData.optJSONObject("userInfo");
            // A success reply without userInfo is reported as a failure that carries the success
            // state code.
            if (userInfo == null) {
                callback.onFailed(code);
                return;
            }

            // 保存用户信息
            StorageManager.getInstance().setUserInfo(userInfo);

            // 抖音OpenId
            String openId = jData.optString("openId");
            // optString returns an empty string for a missing key, so a missing openId or accToken
            // leaves the stored value unchanged.
            if (!TextUtils.isEmpty(openId)) {
                StorageManager.getInstance().setDouyinOpenId(openId);
            }
            String accToken = jData.optString("accToken");
            if (!TextUtils.isEmpty(accToken)) {
                StorageManager.getInstance().setDouyinOpenAccessToken(accToken);
            }

            // 回调
            lastUserID = userInfo.optString("userId");
            // The stored user info and lastUserID are both set before onSuccess, so the listener
            // can read them.
            callback.onSuccess();
        } else {
            callback.onFailed(code);
        }
    }

    /**
     * The listener is left in the public rnDialogListener field and replaces any earlier one; this
     * class never calls it itself.
     */
    public void openRealnameDialog(String userId, String username, ISDKRNDialogListener listener) {
        rnDialogListener = listener;
        UToken user = new UToken();
        user.setUserID(userId);
        user.setUsername(username);
        // The dialog gets a UToken that holds only the user id and name.
        U8RealNameDialog.showDialog(U8SDK.getInstance().getContext(), user);
    }

    /**
     * 指定绑定类型后的判断（是否绑定）
     * @param authType 绑定类型
     * @return 是否绑定
     */
    public boolean isBind(int authType) {

        // Example: a userAuth of [{"authType":3}] makes isBind(3) true and any other type false; a
        // missing userInfo or userAuth gives false.
        JSONObject userInfo = StorageManager.getInstance().getUserInfo();
        if (userInfo == null) return false;

        JSONArray userAuth = userInfo.optJSONArray("userAuth");
        if (userAuth == null) return false;

        for (int i = 0; i < userAuth.length(); i++) {
            JSONObject auth = userAuth.optJSONObject(i);
            int sgAuthType = auth.optInt("authType");
            if (sgAuthType == authType) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each of these shortcuts checks one AuthType constant against the stored userAuth list.
     */
    public boolean isBindPhone() {
        return isBind(AuthType.PHONE);
    }

    public boolean isBindWechat() {
        return isBind(AuthType.WECHAT);
    }

    public boolean isBindQQ() {
        return isBind(AuthType.QQ);
    }

    /**
     * Only realNameState 1 counts; a missing field reads as 0 and gives false.
     */
    public boolean isRealnameAuth() {
        JSONObject userInfo = StorageManager.getInstance().getUserInfo();
        if (userInfo == null) return false;

        int realNameState = userInfo.optInt("realNameState");
        return (realNameState == 1);
    }

    /**
     * 返回配置中的可用登录类型
     * @return 配置中的可用登录类型（JSONArray）
     */
    public JSONArray getLoginType() {
        try {
            // Returns null when nothing is stored or the stored text does not parse, so callers
            // must null-check, as startLoginView and defaultLoginType do.
            SharedPreferences prefStore = StorageManager.getInstance().getSharedPreferences();
            String jsonStr = prefStore.getString(StorageManager.KEY_LOGIN_TYPE, "");
            if (!jsonStr.isEmpty()) {
                return new JSONArray(jsonStr);
            }
        } catch (Exception ex) {
            LogUtil.error(ex.getMessage());
        }

        return null;
    }

    /**
     * 获取默认登录类型
     * @param loginTypeArr loginType的数组
     * @return 默认的登录类型（数组中的第一个；数组为空时为1）
     */
    public int defaultLoginType(JSONArray loginTypeArr) {
        // Example: null or [] gives the phone code and [3,1] gives 3; a non-numeric first element
        // gives 0 from optInt.
        if (loginTypeArr == null) {
            return LoginType.PHONE.getCode();
        }

        if (loginTypeArr.length() == 0) {
            return LoginType.PHONE.getCode();
        }

        return loginTypeArr.optInt(0);
    }

    /**
     * 是否需要验证实名
     * @param rnState 实名状态
     * @return True：需要验证；False：不需要验证
     */
    public boolean isNeedToVerifyRealname(int rnState) {
        // Both must hold: realname is switched on in storage and the state is not 1. Example:
        // switched off with state 0 gives false; switched on with state 2 gives true.
        return StorageManager.getInstance().isOpenRealname() && (rnState != 1 /* isRealnameAuth */);
    }

    public void showTipForCode(Activity context, int code) {

        String resID;
        // Codes are checked in order against the SgStateCode constants, and the first match picks
        // the string resource name.
        if (SgStateCode.CODE_PHONE_BOUND.equals(code)) {
            resID = "R.string.x_phone_bound";
        } else if (SgStateCode.CODE_WX_BOUND.equals(code)) {
            resID = "R.string.x_wx_bound";
        } else if (SgStateCode.CODE_QQ_BOUND.equals(code)) {
            resID = "R.string.x_qq_bound";
        } else if (SgStateCode.CODE_PASSWORD_ERROR.equals(code)) {
            resID = "R.string.x_login_password_error";
        } else if (SgStateCode.CODE_ARGS_MISS.equals(code)) {
            resID = "R.string.x_args_miss";
        } else if (SgStateCode.CODE_PHONE_ERROR.equals(code)) {
            resID = "R.string.x_phone_error";
        } else if (SgStateCode.CODE_PHONE_FREQUENTLY.equals(code)) {
            resID = "R.string.x_phone_frequently";
        } else if (SgStateCode.CODE_DEVICE_FREQUENTLY.equals(code)) {
            resID = "R.string.x_device_frequently";
        } else if (SgStateCode.CODE_AUTH_CODE_FAIL.equals(code)) {
            resID = "R.string.x_auth_code_fail";
        } else if (SgStateCode.CODE_AUTH_CODE_INVALID.equals(code)) {
            resID = "R.string.x_auth_code_invalid";
        } else if (SgStateCode.CODE_PHONE_BINDING_FAIL.equals(code)) {
            resID = "R.string.x_bind_fail";
        } else if (SgStateCode.CODE_ORDER_ERROR.equals(code)) {
            resID = "R.string.x_pay_failed";
        } else if (SgStateCode.CODE_ORDER_ID_FAILED.equals(code)) {
            resID = "R.string.x_pay_order_id_failed";
        } else if (SgStateCode.CODE_PAY_TX_LIMIT.equals(code)) {
            resID = "R.string.x_pay_tx_limit";
        } else if (SgStateCode.CODE_PAY_MONTH_LIMIT.equals(code)) {
            resID = "R.string.x_pay_month_limit";
        } else if (SgStateCode.CODE_PAY_CANCEL.equals(code)) {
            resID = "R.string.x_pay_cancel";
        } else if (SgStateCode.CODE_SEND_WXPAY_FAIL.equals(code)) {
            resID = "R.string.x_send_wxpay_fail";
        } else if (SgStateCode.CODE_PHONE_DAILY_LIMIT.equals(code)) {
            resID = "R.string.x_phone_daily_limit";
        } else if (SgStateCode.CODE_USER_NAME_EXISTED.equals(code)) {
            resID = "R.string.x_user_name_existed";
        } else if (SgStateCode.CODE_DELETE_ACCOUNT_FAIL.equals(code)) {
            resID = "R.string.x_delete_account_fail";
        } else if (SgStateCode.CODE_DELETE_CONFIRM_FAIL.equals(code)) {
            resID = "R.string.x_delete_account_confirm_fail";
        } else if (SgStateCode.CODE_DELETE_ACCOUNT_SUCCESS.equals(code)) {
            resID = "R.string.x_delete_account_success";
        } else if (SgStateCode.CODE_TAPTAP_BOUND.equals(code)) {
            resID = "R.string.x_taptap_bound";
        } else if (SgStateCode.CODE_BINDING_FAIL.equals(code)) {
            // 绑定失败
            resID = "R.string.x_bindign_fail";
        } else {
            // Any code not listed above falls back to the login-failure text, even when the call
            // comes from payFail.
            resID = "R.string.x_login_fail";
        }

        // Posted to the UI thread so callers on worker threads can use it; a null context throws
        // here.
        context.runOnUiThread(() -> ResourceHelper.showTip(context, resID));
    }
}
