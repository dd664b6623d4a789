/*
 * Runs the SDK's main login screen. It reads the configured login types from SgPlatform, keeps
 * only the default type's component wrapper visible, adds option entries for the other types, and
 * prepares each type's manager with a listener that reports back here. Click handlers either start
 * a child activity for a result (phone login, phone code, custom account, register) or hand off to
 * a manager's login call, and most refuse to proceed until the agreement flag is on. A login
 * finishes in one of two ways: in SdkState.TO_SWITCH_ACCOUNT the screen ends with a result code,
 * and otherwise it calls channelLoginSuccess. The auth listener registered in onCreate is removed
 * by finishAndCleanListener or onDestroy, whichever runs first.
 */
package com.u8.sdk.sgsdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.UiError;
import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;
import com.u8.sdk.sgsdk.common.AuthType;
import com.u8.sdk.sgsdk.common.SdkState;
import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.listeners.ISDKAuthListener;
import com.u8.sdk.sgsdk.listeners.ISDKLoginListener;
import com.u8.sdk.sgsdk.listeners.ISDKPhoneSdkListener;
import com.u8.sdk.sgsdk.listeners.ISDKQQListener;
import com.u8.sdk.sgsdk.listeners.ISDKUserSubtypeListener;
import com.u8.sdk.sgsdk.services.CustomAccountManager;
import com.u8.sdk.sgsdk.services.DouyinManager;
import com.u8.sdk.sgsdk.services.HykbManager;
import com.u8.sdk.sgsdk.services.PhoneSdkManager;
import com.u8.sdk.sgsdk.services.QQManager;
import com.u8.sdk.sgsdk.services.StorageManager;
import com.u8.sdk.sgsdk.services.TapTapSdkManager;
import com.u8.sdk.sgsdk.services.WxManager;
import com.u8.sdk.sgsdk.utils.EditTextUtil;
import com.u8.sdk.sgsdk.utils.ImmersiveUtils;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.sgsdk.utils.PhoneUtils;
import com.u8.sdk.utils.ResourceHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainLoginActivity extends Activity {

    /**
     * Spinner shown while a login is running; every success, failure and cancel path sets it back
     * to INVISIBLE.
     */
    private ProgressBar progressBar;
    /**
     * textPhoneNumber is assigned only in initPhoneLoginView, and the username and password fields
     * only in initCustomAccountView, so each stays null unless its login type is in the configured
     * list.
     */
    private EditText textPhoneNumber, textUsername, textPassword;
    /**
     * Set to false by initAgreementText on creation and flipped by clickReadedButton; the
     * third-party, custom account and phone code handlers stop with a toast while it is false.
     */
    private boolean isReadedAgreement;
    /**
     * Holds the QQ callbacks created in initQqSdk for the activity's lifetime; onDestroy drops the
     * reference.
     */
    private ISDKQQListener qqListener;

    /**
     * Registered on SgPlatform in onCreate; it is set to null right after removal, so whichever of
     * finishAndCleanListener and onDestroy runs second skips the removal.
     */
    private ISDKAuthListener authListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is logged instead of crashing, which can leave the screen
        // partly built.
        try {
            ImmersiveUtils.setImmersiveMode(this);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Layout and view ids are resolved by name at runtime through ResourceHelper, so a
            // renamed resource needs the matching string changed here and in every helper call
            // below.
            setContentView(ResourceHelper.getIdentifier(this, "R.layout.x_main_login_view"));
            progressBar = findViewById(ResourceHelper.getIdentifier(this, "R.id.x_main_view_progress"));
            View mainLoginViewWrapper = findViewById(ResourceHelper.getIdentifier(this, "R.id.x_main_login_view"));
            // The agreement text is set up before the login types, so isReadedAgreement is already
            // false before any handler can run.
            initAgreementText(mainLoginViewWrapper);
            initLoginType();
            initQuitButton();

            // Each activity instance registers one auth listener with SgPlatform.
            if (authListener == null) {
                authListener = new ISDKAuthListener() {
                    @Override
                    public void onAuthSuccess() {
                        progressBar.setVisibility(View.INVISIBLE);
                        finishAndCleanListener();
                    }

                    @Override
                    public void onAuthFail() {

                    }
                };
                SgPlatform.getInstance().addAuthListener(authListener);
            }

        } catch (Exception e) {
            LogUtil.error("创建 MainLoginActivity 报错：" + e.getMessage(), e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every launcher of a child activity hides this screen with setVisible(false), so it is
        // shown again whatever result comes back.
        this.setVisible(true);
        LogUtil.info("MainLoginActivity.onActivityResult() request:" + requestCode + ", result:" + resultCode + ", sdkState:" + SgPlatform.getInstance().getSdkState() +
                ", data:" + (data==null ? "null" : "not null"));

        // The same child result codes lead to different outcomes depending on whether the platform
        // is switching accounts.
        if (SgPlatform.getInstance().getSdkState() == SdkState.TO_SWITCH_ACCOUNT) {

            LogUtil.debug("切换账号成功");
            // While switching account, result codes 11, 41, 51 and 21 all close the screen and
            // pass the child's data back under result 31.
            if (resultCode == SgPlatform.RESULT_CODE_CUSTOM_ACCOUNT_SUCCESS || resultCode == SgPlatform.RESULT_CODE_PHONE_LOGIN_SUCCESS
                    || resultCode == SgPlatform.RESULT_CODE_PHONE_CODE_SUCCESS || resultCode == SgPlatform.RESULT_CODE_REGISTER_SUCCESS) {
                this.setResult(SgPlatform.RESULT_CODE_SWITCH_ACCOUNT_IN_ACC_CENTER, data);
                finishAndCleanListener();
            } else if (resultCode == SgPlatform.RESULT_CODE_CUSTOM_ACCOUNT_CANCEL) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                // Result codes not matched above are handed to QQManager.onQQActivityResult, so
                // the QQ login result passes through this method too.
                QQManager.getInstance().onQQActivityResult(requestCode, resultCode, data);
            }

        } else {

            // Outside account switching, 11, 41, 51 and 21 report the login through
            // channelLoginSuccess, with no result code. 12, 42 and 52 only stop the spinner so the
            // user can try another way.
            if (resultCode == SgPlatform.RESULT_CODE_CUSTOM_ACCOUNT_SUCCESS || resultCode == SgPlatform.RESULT_CODE_PHONE_LOGIN_SUCCESS
                    || resultCode == SgPlatform.RESULT_CODE_PHONE_CODE_SUCCESS || resultCode == SgPlatform.RESULT_CODE_REGISTER_SUCCESS) {
                // The login is reported to the platform before this screen closes.
                SgPlatform.getInstance().channelLoginSuccess();
                finishAndCleanListener();
            } else if (resultCode == SgPlatform.RESULT_CODE_CUSTOM_ACCOUNT_CANCEL || resultCode == SgPlatform.RESULT_CODE_PHONE_LOGIN_CANCEL
                    || resultCode == SgPlatform.RESULT_CODE_PHONE_CODE_CANCEL) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                LogUtil.info("MainLoginActivity back from QQ");
                QQManager.getInstance().onQQActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The quit button is only visible during account switching; a missing view is tolerated.
     */
    private void initQuitButton() {
        View v = findViewById(ResourceHelper.getIdentifier(this, "R.id.x_quit_main_login_view"));
        if (SgPlatform.getInstance().getSdkState() != SdkState.TO_SWITCH_ACCOUNT) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the auth listener if finishAndCleanListener has not already done so, for
        // example when the system destroys the screen.
        if (authListener != null) {
            SgPlatform.getInstance().removeAuthListener(authListener);
            authListener = null;
        }

        if (qqListener != null) {
            qqListener = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Reports the close first (a cancel result or the U8SDK callback), then lets the default
        // back handling run.
        closeThisActivity();
        super.onBackPressed();
    }

    /**
     * 初始化微信 SDK
     */
    private void initWxSdk() {
        try {
            // Initialised with the U8SDK context rather than this activity; failures are only
            // logged, so the WeChat button may then do nothing useful.
            WxManager.getInstance().initWxapi(U8SDK.getInstance().getContext());
        } catch (Exception e) {
            LogUtil.error(e.getMessage(), e);
        }

    }

    /**
     * 初始化 QQ SDK
     */
    private void initQqSdk() {
        try {
            // Callbacks for QQManager: start shows the spinner, and the other callbacks hide it
            // and then report success, failure, cancel or error.
            qqListener = new ISDKQQListener() {
                @Override
                public void start() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess() {
                    // Reads the user data that StorageManager holds after the login. optString
                    // gives an empty string and optInt gives 0 for missing keys.
                    JSONObject userInfo = StorageManager.getInstance().getUserInfo();
                    String userId = userInfo.optString("userId");
                    String username = userInfo.optString("username");
                    int rnState = userInfo.optInt("realNameState");
                    // During account switching the user id, username and rnState go back as extras
                    // under the switch result code. This path calls finish() directly, so the auth
                    // listener is removed later, in onDestroy.
                    if (SgPlatform.getInstance().getSdkState() == SdkState.TO_SWITCH_ACCOUNT) {
                        progressBar.setVisibility(View.INVISIBLE);
                        Intent intent = new Intent();
                        intent.putExtra("userId", userId);
                        intent.putExtra("username", username);
                        intent.putExtra("rnState", rnState);
                        MainLoginActivity.this.setResult(SgPlatform.RESULT_CODE_SWITCH_ACCOUNT_IN_ACC_CENTER, intent);
                        MainLoginActivity.this.finish();
                    } else {
                        // The screen is closed before the platform is told only when real-name
                        // verification is needed. When isNeedToVerifyRealname returns false, the
                        // screen stays open after channelLoginSuccess until another path, such as
                        // onAuthSuccess, closes it.
                        if (SgPlatform.getInstance().isNeedToVerifyRealname(rnState)) {
                            finishAndCleanListener();
                        }
                        SgPlatform.getInstance().channelLoginSuccess();
                    }
                }

                @Override
                public void onFailed() {
                    // The failure, cancel and error callbacks post their view changes through
                    // U8SDK.runOnMainThread before touching the spinner or showing a tip.
                    U8SDK.getInstance().runOnMainThread(() -> {
                        progressBar.setVisibility(View.INVISIBLE);
                        ResourceHelper.showTip(MainLoginActivity.this, "R.string.x_login_fail");
                    });
                }

                @Override
                public void onCancel() {
                    U8SDK.getInstance().runOnMainThread(() -> {
                        progressBar.setVisibility(View.INVISIBLE);
                    });
                }

                @Override
                public void onError(UiError uiError) {
                    U8SDK.getInstance().runOnMainThread(() -> {
                        progressBar.setVisibility(View.INVISIBLE);
                        // The error message from the QQ SDK's UiError is shown to the user as it
                        // is.
                        ResourceHelper.showTipStr(MainLoginActivity.this, uiError.errorMessage);
                    });
                }
            };
            QQManager.getInstance().initQq(this, qqListener);
        } catch (Exception e) {
            LogUtil.error(e.getMessage(), e);
        }
    }

    /**
     * Shared exit path: unregister the auth listener once, hide the spinner, then finish.
     */
    private void finishAndCleanListener() {
        if (authListener != null) {
            SgPlatform.getInstance().removeAuthListener(authListener);
            authListener = null;
        }

        progressBar.setVisibility(View.INVISIBLE);
        finish();
    }

    private void initPhoneLoginView() {
        // Runs only when the default type is PHONE. If fast login is available, wrapper_0 is shown
        // and its own option entry x_login_type_0 is hidden. If not, wrapper_1 (the code login) is
        // shown and both phone option entries are hidden.
        if (SgPlatform.getInstance().defaultLoginType(SgPlatform.getInstance().getLoginType()) == AuthType.PHONE) {
            // 手机相关登录：优先快捷登录
            if (PhoneSdkManager.getInstance().getSdkAvailable()) {
                showView("R.id.x_component_wrapper_0");
                hideView("R.id.x_login_type_0");
            } else {
                // 用户无法使用手机号快捷登录，则显示验证码登录即可
                showView("R.id.x_component_wrapper_1");
                hideView("R.id.x_login_type_0");
                hideView("R.id.x_login_type_1");
            }
        }
        // wrapper_1 is looked up whenever PHONE is configured, even if it is not the default,
        // because the phone-number field that getPhoneAuthCode reads lives inside it.
        View wrapper1 = findViewById(ResourceHelper.getIdentifier(this, "R.id.x_component_wrapper_1"));
        textPhoneNumber = wrapper1.findViewById(ResourceHelper.getIdentifier(this, "R.id.x_text_phone_number"));
        EditTextUtil.changeTextSizeDynamic(textPhoneNumber);
    }

    /**
     * Changes visibility directly on the calling thread, and a view id that resolves to nothing is
     * ignored.
     */
    private void showView(String viewId) {
        Log.d("SGSDK", "SHOW VIEW" + viewId);
        View v = ResourceHelper.getView(this, viewId);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the change through runOnUiThread. On the UI thread, as during onCreate, that runs at
     * once, so show and hide calls still apply in the order they are made.
     */
    private void hideView(String viewId) {
        Log.d("SGSDK", "HIDE VIEW" + viewId);
        View v = ResourceHelper.getView(this, viewId);
        if (v != null) {
            runOnUiThread(() -> v.setVisibility(View.GONE));
        }
    }

    /**
     * Close button handler; behaves the same as back.
     */
    public void clickCloseBtn(View view) {
        closeThisActivity();
    }

    private void closeThisActivity() {
        // During account switching the caller receives a cancel result. Otherwise no result is
        // set, and the close is reported to U8SDK with code 7 and no data.
        if (SgPlatform.getInstance().getSdkState() == SdkState.TO_SWITCH_ACCOUNT) {
            setResult(SgPlatform.RESULT_CODE_CANCEL_SWITCH_ACCOUNT_IN_ACC_CENTER); // 关闭登录界面
        } else {
            U8SDK.getInstance().onResult(7, null);
        }
        finishAndCleanListener();
    }

    public void clickPhoneFastLogin(View v) {
        PhoneSdkManager.getInstance().openLoginView(this, new ISDKPhoneSdkListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed() {

            }
        });
    }

    public void clickPhoneLoginBtn(View view) {
        // The phone login activity's outcome comes back through onActivityResult under this
        // request code; this screen is hidden until then.
        Intent intent = new Intent(this, PhoneLoginActivity.class);
        startActivityForResult(intent, SgPlatform.REQUEST_CODE_GO_PHONE_LOGIN_VIEW);
        this.setVisible(false);
    }

    public void clickCustomAccountBtn(View view) {
        // Blocks with a toast until the agreement flag is on; the other third-party handlers and
        // getPhoneAuthCode use the same gate.
        if (!isReadedAgreement) {
            Toast.makeText(this, ResourceHelper.getString(this, "R.string.x_did_not_readed_agreement"), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, CustomAccountActivity.class);
        startActivityForResult(intent, SgPlatform.REQUEST_CODE_OPEN_CUSTOM_ACCOUNT_VIEW);
        this.setVisible(false);
    }

    public void clickQQLogin(View v) {

        if (!isReadedAgreement) {
            Toast.makeText(this, ResourceHelper.getString(this, "R.string.x_did_not_readed_agreement"), Toast.LENGTH_SHORT).show();
            return;
        }

        // The outcome arrives through qqListener, with the activity result forwarded from
        // onActivityResult.
        QQManager.getInstance().startQQLogin(this);
    }

    public void clickWxLogin(View view) {
        if (!isReadedAgreement) {
            Toast.makeText(this, ResourceHelper.getString(this, "R.string.x_did_not_readed_agreement"), Toast.LENGTH_SHORT).show();
            return;
        }

        // A false return only triggers the toast about the missing app; nothing else changes here.
        boolean ret = WxManager.getInstance().callWechatToLogin();
        if (!ret) {
            Toast.makeText(this, "未检测到微信，请确认是否安装", Toast.LENGTH_SHORT).show();
        }
    }

    public void clickTaptapLogin(View view) {
        if (!isReadedAgreement) {
            Toast.makeText(this, ResourceHelper.getString(this, "R.string.x_did_not_readed_agreement"), Toast.LENGTH_SHORT).show();
            return;
        }
        // The spinner is shown before the login call and is hidden by the listener set in
        // initTaptapMgr.
        progressBar.setVisibility(View.VISIBLE);
        TapTapSdkManager.getInstance().login(this);
    }

    public void clickDouyinLogin(View view) {
        if (!isReadedAgreement) {
            Toast.makeText(this, ResourceHelper.getString(this, "R.string.x_did_not_readed_agreement"), Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Shows the spinner, then starts the DouyinManager login; the listener from initDouyinMgr
        // hides it again.
        DouyinManager.getInstance().login();
    }

    public void clickHykbLogin(View view) {
        if (!isReadedAgreement) {
            Toast.makeText(this, ResourceHelper.getString(this, "R.string.x_did_not_readed_agreement"), Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Shows the spinner, then starts the HykbManager login; the listener from initHykbMgr
        // hides it again.
        HykbManager.getInstance().login(this);
    }

    public void clickReadedButton(View view) {
        // Toggles rather than sets, so starting from false after initAgreementText, odd-numbered
        // taps mean agreed and even-numbered taps mean not agreed.
        isReadedAgreement = !isReadedAgreement;
    }

    public void getPhoneAuthCode(View v) {
        if (!isReadedAgreement) {
            Toast.makeText(this, ResourceHelper.getString(this, "R.string.x_did_not_readed_agreement"), Toast.LENGTH_SHORT).show();
            return;
        }

        // textPhoneNumber is null when PHONE is not among the configured login types, and then the
        // tap does nothing.
        if (textPhoneNumber == null) {
            return;
        }

        String phoneNumber = textPhoneNumber.getText().toString();
        // Invalid numbers show a tip and stay on this screen.
        if (!PhoneUtils.checkPhone(phoneNumber)) {
            ResourceHelper.showTip(this, "R.string.x_phone_error");
            return;
        }

        Intent intent = new Intent(this, PhoneCodeActivity.class);
        // The number goes to PhoneCodeActivity as the "phoneNumber" extra, and its result returns
        // through onActivityResult under the phone code result codes.
        intent.putExtra("phoneNumber", phoneNumber);
        startActivityForResult(intent, SgPlatform.REQUEST_CODE_GO_PHONE_CODE_VIEW);
        this.setVisible(false);
    }

    private void initTaptapMgr() {
        // The spinner is hidden through runOnUiThread, then the real-name state read from
        // StorageManager decides whether to close the screen before channelLoginSuccess, as in the
        // QQ flow.
        TapTapSdkManager.getInstance().init(new ISDKUserSubtypeListener(){
            @Override
            public void onSuccess() {
                MainLoginActivity.this.runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
                int rnState = StorageManager.getInstance().getRealnameState();
                if (SgPlatform.getInstance().isNeedToVerifyRealname(rnState)) {
                    finishAndCleanListener();
                }
                SgPlatform.getInstance().channelLoginSuccess();
            }

            @Override
            public void onFailed(int errCode) {
                MainLoginActivity.this.runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
                // showTipForCode turns the manager's error code into a tip on this screen.
                SgPlatform.getInstance().showTipForCode(MainLoginActivity.this, errCode);
            }


            @Override
            public void onCancel() {
                MainLoginActivity.this.runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
            }
        });
    }

    private void initDouyinMgr() {
        // Same callback flow as initTaptapMgr, registered with DouyinManager.
        DouyinManager.getInstance().init(new ISDKUserSubtypeListener(){
            @Override
            public void onSuccess() {
                MainLoginActivity.this.runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
                int rnState = StorageManager.getInstance().getRealnameState();
                if (SgPlatform.getInstance().isNeedToVerifyRealname(rnState)) {
                    finishAndCleanListener();
                }
                SgPlatform.getInstance().channelLoginSuccess();
            }

            @Override
            public void onFailed(int errCode) {
                MainLoginActivity.this.runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
                SgPlatform.getInstance().showTipForCode(MainLoginActivity.this, errCode);
            }


            @Override
            public void onCancel() {
                MainLoginActivity.this.runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
            }
        });
    }

    private void initHykbMgr() {
        // Same callback flow as initTaptapMgr, registered with HykbManager.
        HykbManager.getInstance().init(new ISDKUserSubtypeListener(){
            @Override
            public void onSuccess() {
                MainLoginActivity.this.runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
                int rnState = StorageManager.getInstance().getRealnameState();
                if (SgPlatform.getInstance().isNeedToVerifyRealname(rnState)) {
                    finishAndCleanListener();
                }
                SgPlatform.getInstance().channelLoginSuccess();
            }

            @Override
            public void onFailed(int errCode) {
                MainLoginActivity.this.runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
                SgPlatform.getInstance().showTipForCode(MainLoginActivity.this, errCode);
            }


            @Override
            public void onCancel() {
                MainLoginActivity.this.runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
            }
        });
    }

    private void initLoginType() {
        // With no configured list, no view visibility changes and no manager is initialised, so
        // the layout stays as inflated.
        JSONArray loginTypeArr = SgPlatform.getInstance().getLoginType();
        if (loginTypeArr == null) {
            return;
        }

        // Hiding the non-default wrappers first lets initPhoneLoginView below show the right phone
        // wrapper explicitly.
        showDefaultLoginType(loginTypeArr);

        // First pass: initialise each configured type. Entries that are not integers read as 0
        // through optInt, and values matching no case are ignored.
        for (int i = 0; i < loginTypeArr.length(); i++) {
            int loginType = loginTypeArr.optInt(i);
            switch (loginType) {
                case AuthType.PHONE: {
                    // 初始化手机相关界面
                    initPhoneLoginView();
                    break;
                }
                case AuthType.WECHAT: {
                    // 初始化微信客户端
                    initWxSdk();
                    break;
                }
                case AuthType.QQ: {
                    // 初始化 QQ 客户端
                    initQqSdk();
                    break;
                }
                case AuthType.ACCOUNT: {
                    initCustomAccountView();
                    break;
                }
                case AuthType.TAPTAP: {
                    // 初始化 taptap 登录管理器
                    initTaptapMgr();
                    break;
                }
                case AuthType.DOUYIN: {
                    // 初始化 抖音 登录管理器
                    initDouyinMgr();
                    break;
                }
                case AuthType.HYKB: {
                    // 初始化 好游快爆 登录管理器
                    initHykbMgr();
                    break;
                }
            }
        }

        // Second pass, only when there are two or more types: show an option entry for each
        // non-default type. For example, with types [PHONE, QQ], PHONE as default and fast login
        // available, PHONE shows x_login_type_1 and QQ shows the entry whose id ends in the QQ
        // type's number.
        int defaultLoginType = SgPlatform.getInstance().defaultLoginType(loginTypeArr);
        if (loginTypeArr.length() > 1) {
            for (int i = 0; i < loginTypeArr.length(); i++) {
                int loginType = loginTypeArr.optInt(i);
                Log.d("SGSDK", "Login Type:" + loginType);
                // The default type gets no entry of its own. When the default is PHONE with fast
                // login available, the code login entry is still offered.
                if (loginType == defaultLoginType) {
                    // 忽略默认的登录方式
                    if (loginType == AuthType.PHONE) {
                        // 若快捷登录可用
                        if (PhoneSdkManager.getInstance().getSdkAvailable()) {
                            showView("R.id.x_login_type_1"); // 显示手机验证码登录
                        }
                    }
                } else if (loginType == AuthType.TAPTAP) {
                    // 显示 taptap 登录选项
                    if (TapTapSdkManager.getInstance().enable()) {
                        // The view id is built from the type's numeric value, so the layout needs
                        // an x_login_type_N view for each such type N.
                        showView("R.id.x_login_type_" + loginType);
                    }
                } else if (loginType == AuthType.DOUYIN) {
                    // 显示 抖音 登录选项
                    if (DouyinManager.getInstance().enable()) {
                        showView("R.id.x_login_type_" + loginType);
                    }
                } else if (loginType == AuthType.HYKB) {
                    // 显示 好游快爆 登录选项
                    if (HykbManager.getInstance().enable()) {
                        showView("R.id.x_login_type_" + loginType);
                    }
                } else if (loginType == AuthType.PHONE) {
                    // 若快捷登录可用则显示其他登录方式为：手机快捷登录； 若不可用则显示其他登录方式为：手机验证码登录
                    if (PhoneSdkManager.getInstance().getSdkAvailable()) {
                        showView("R.id.x_login_type_0"); // 显示手机快捷选项
                    } else {
                        showView("R.id.x_login_type_1"); // 显示手机验证码登录
                    }
                }  else {
                    // Remaining types also map straight to x_login_type_N, and showView ignores an
                    // id with no view.
                    showView("R.id.x_login_type_" + loginType);
                }
            }
        } else {
            // 只有一个登录方式并作为默认方式，隐藏分隔线
            hideView("R.id.x_main_login_other_type_divider");
        }
    }

    /**
     * Each case hides every component wrapper except the default's: PHONE keeps wrapper_0 or
     * wrapper_1, WECHAT 2, QQ 3, ACCOUNT 4, TAPTAP 5, DOUYIN 6 and HYKB 7. A default matching no
     * case hides nothing.
     */
    private void showDefaultLoginType(JSONArray loginTypeArr) {
        int loginType = SgPlatform.getInstance().defaultLoginType(loginTypeArr);
        switch (loginType) {
            case AuthType.PHONE: {
                // Only one of the two phone wrappers survives: the fast login one (0) when the
                // phone SDK is available, otherwise the code login one (1).
                if (PhoneSdkManager.getInstance().getSdkAvailable()) {
                    hideView("R.id.x_component_wrapper_1");
                } else {
                    hideView("R.id.x_component_wrapper_0");
                }
                hideView("R.id.x_component_wrapper_2");
                hideView("R.id.x_component_wrapper_3");
                hideView("R.id.x_component_wrapper_4");
                hideView("R.id.x_component_wrapper_5");
                hideView("R.id.x_component_wrapper_6");
                hideView("R.id.x_component_wrapper_7");
                break;
            }
            case AuthType.WECHAT: {
                hideView("R.id.x_component_wrapper_0");
                hideView("R.id.x_component_wrapper_1");
                hideView("R.id.x_component_wrapper_3");
                hideView("R.id.x_component_wrapper_4");
                hideView("R.id.x_component_wrapper_5");
                hideView("R.id.x_component_wrapper_6");
                hideView("R.id.x_component_wrapper_7");
                break;
            }
            case AuthType.QQ: {
                hideView("R.id.x_component_wrapper_0");
                hideView("R.id.x_component_wrapper_1");
                hideView("R.id.x_component_wrapper_2");
                hideView("R.id.x_component_wrapper_4");
                hideView("R.id.x_component_wrapper_5");
                hideView("R.id.x_component_wrapper_6");
                hideView("R.id.x_component_wrapper_7");
                break;
            }
            case AuthType.ACCOUNT: {
                hideView("R.id.x_component_wrapper_0");
                hideView("R.id.x_component_wrapper_1");
                hideView("R.id.x_component_wrapper_2");
                hideView("R.id.x_component_wrapper_3");
                hideView("R.id.x_component_wrapper_5");
                hideView("R.id.x_component_wrapper_6");
                hideView("R.id.x_component_wrapper_7");
                break;
            }
            case AuthType.TAPTAP: {
                hideView("R.id.x_component_wrapper_0");
                hideView("R.id.x_component_wrapper_1");
                hideView("R.id.x_component_wrapper_2");
                hideView("R.id.x_component_wrapper_3");
                hideView("R.id.x_component_wrapper_4");
                hideView("R.id.x_component_wrapper_6");
                hideView("R.id.x_component_wrapper_7");
                break;
            }
            case AuthType.DOUYIN: {
                hideView("R.id.x_component_wrapper_0");
                hideView("R.id.x_component_wrapper_1");
                hideView("R.id.x_component_wrapper_2");
                hideView("R.id.x_component_wrapper_3");
                hideView("R.id.x_component_wrapper_4");
                hideView("R.id.x_component_wrapper_5");
                hideView("R.id.x_component_wrapper_7");
                break;
            }
            case AuthType.HYKB: {
                hideView("R.id.x_component_wrapper_0");
                hideView("R.id.x_component_wrapper_1");
                hideView("R.id.x_component_wrapper_2");
                hideView("R.id.x_component_wrapper_3");
                hideView("R.id.x_component_wrapper_4");
                hideView("R.id.x_component_wrapper_5");
                hideView("R.id.x_component_wrapper_6");
                break;
            }
        }
    }

    private void initAgreementText(View mainLoginViewWrapper) {
        if (mainLoginViewWrapper == null) {
            return;
        }

        // Reset on every creation, so agreement is never carried over from an earlier instance.
        isReadedAgreement = false;
        TextView textAgreement = mainLoginViewWrapper.findViewById(ResourceHelper.getIdentifier(this, "R.id.x_agreement"));
        String privacy = "《隐私协议》";
        String user = "《用户协议》";
        String fullSentence = "已阅读并同意" + privacy + "和" + user;
        // indexOf finds where each title starts, so each clickable span covers exactly one
        // bracketed title. The prefix is six characters and each title is six, so the privacy span
        // is 6 to 12, the joining character sits at 12, and the user span is 13 to 19.
        int privacyIndex = fullSentence.indexOf(privacy);
        int userIndex = fullSentence.indexOf(user);
        SpannableStringBuilder ssb = new SpannableStringBuilder(fullSentence);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.rgb(103, 27, 206)); // 保持紫色
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                // Opens the privacy page in WebActivity through the "url" extra.
                Intent intent = new Intent(MainLoginActivity.this, WebActivity.class);
                intent.putExtra("url", "https://www.agreements.example/privacy.html");
                startActivity(intent);
            }
        }, privacyIndex, privacyIndex + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.rgb(103, 27, 206));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                // Opens the user agreement page in WebActivity through the same "url" extra.
                Intent intent = new Intent(MainLoginActivity.this, WebActivity.class);
                intent.putExtra("url", "https://www.agreements.example/user.html");
                startActivity(intent);
            }
        }, userIndex, userIndex + user.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textAgreement.setText(ssb);
        // A transparent highlight stops a tapped link from leaving a coloured background, and
        // LinkMovementMethod is what makes the ClickableSpan onClick calls fire.
        textAgreement.setHighlightColor(Color.TRANSPARENT);
        textAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initCustomAccountView() {
        // Both fields are looked up across the whole activity and cast to EditText.
        textUsername = (EditText) ResourceHelper.getView(this, "R.id.x_login_username");
        EditTextUtil.changeTextSizeDynamic(textUsername);
        textPassword = (EditText) ResourceHelper.getView(this, "R.id.x_login_userpwd");
        EditTextUtil.changeTextSizeDynamic(textPassword);
    }

    public void clickCustomAccountLoginBtn(View v) {
        String username = textUsername.getText().toString();
        String password = textPassword.getText().toString();

        // Both the username and the password must be non-empty; otherwise a tip is shown and no
        // request is sent.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ResourceHelper.showTip(this, "R.string.x_register_invalid_name_tip");
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        // CustomAccountManager reports back through this listener. Failure and cancel only hide
        // the spinner and report to the platform, so the screen stays open for another try.
        CustomAccountManager.getInstance().requestLogin(username, password, new ISDKLoginListener() {
            @Override
            public void onFailed(int errCode) {
                runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
                SgPlatform.getInstance().showTipForCode(MainLoginActivity.this, errCode);
                SgPlatform.getInstance().channelLoginFail();
            }

            @Override
            public void onCancel() {
                runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
                SgPlatform.getInstance().channelLoginCancel();
            }

            @Override
            public void onSuccess() {
                // Success work runs on the UI thread. The username is stored before the real-name
                // check, and then the same close-then-report rule as the other login types
                // applies.
                MainLoginActivity.this.runOnUiThread(() -> {
                    progressBar.setVisibility(View.INVISIBLE);
                    StorageManager.getInstance().setUsername(username);
                    int rnState = StorageManager.getInstance().getRealnameState();
                    if (SgPlatform.getInstance().isNeedToVerifyRealname(rnState)) {
                        finishAndCleanListener();
                    }
                    SgPlatform.getInstance().channelLoginSuccess();
                });
            }
        });
    }

    public void goRegisterView(View view) {
        // The registration result returns through onActivityResult, where a register success is
        // handled like the other successful logins.
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivityForResult(intent, SgPlatform.REQUEST_CODE_GO_REGISTER_VIEW);
        this.setVisible(false);
    }
}
