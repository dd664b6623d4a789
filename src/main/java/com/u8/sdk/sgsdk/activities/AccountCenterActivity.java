/*
 * Shows the signed-in account's center screen and lets the user switch account, bind or
 * unbind-check third-party logins, bind a phone, verify their real name and delete the account.
 * Content is built from the stored user info and the platform's configured login types, and
 * rebuilt whenever a binding finishes. Multi-step flows run through a shared platform state: each
 * action sets an SdkState before starting, and callbacks or activity results act only while that
 * state still matches, then clear it. Sub-screens report back through request and result codes
 * handled in onActivityResult.
 */
package com.u8.sdk.sgsdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.UiError;
import com.u8.sdk.U8SDK;
import com.u8.sdk.sgsdk.common.AuthType;
import com.u8.sdk.sgsdk.common.SdkState;
import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.listeners.ISDKAuthListener;
import com.u8.sdk.sgsdk.listeners.ISDKLoginListener;
import com.u8.sdk.sgsdk.listeners.ISDKQQListener;
import com.u8.sdk.sgsdk.listeners.ISDKRNDialogListener;
import com.u8.sdk.sgsdk.listeners.ISDKUserSubtypeListener;
import com.u8.sdk.sgsdk.services.DouyinManager;
import com.u8.sdk.sgsdk.services.HykbManager;
import com.u8.sdk.sgsdk.services.QQManager;
import com.u8.sdk.sgsdk.services.StorageManager;
import com.u8.sdk.sgsdk.services.TapTapSdkManager;
import com.u8.sdk.sgsdk.services.WxManager;
import com.u8.sdk.sgsdk.utils.ImmersiveUtils;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requires the platform to report a logged-in user at creation; otherwise it closes itself before
 * any layout is set.
 */
public class AccountCenterActivity extends Activity {

    /**
     * Set only by switchAccount and registered on the platform; it must be removed on every exit
     * path, which is why finishAndCleanListener and onDestroy both unregister it.
     */
    private ISDKAuthListener authListener;
    /**
     * Held so the listener passed to QQManager stays referenced while the screen lives; initQqSdk
     * replaces it each time the content is rebuilt.
     */
    private ISDKQQListener qqListener;
    /**
     * Stays null when onCreate exits early for a logged-out user, because it is looked up only
     * after the layout is set.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The login check comes before setContentView, so a logged-out user never sees the layout
        // and no view lookups run.
        super.onCreate(savedInstanceState);

        //首先判断登录状态。退出或者失败，都可能导致登出状态，这时候直接关闭当前的窗口：
        if (!SgPlatform.getInstance().isLogin) { // 如果是未登录
            Toast.makeText(this, "未登录", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        ImmersiveUtils.setImmersiveMode(this); // 设置沉浸模式
        // 隐藏状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Layout and view ids are resolved by name at runtime through ResourceHelper, so renaming
        // a layout resource breaks this lookup without a compile error.
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.x_account_center"));

        progressBar = findViewById(ResourceHelper.getIdentifier(this, "R.id.x_account_center_progress"));
        View agreementWrapper = findViewById(ResourceHelper.getIdentifier(this, "R.id.x_account_center_view"));
        // The agreement text is wired once here, while initContent can run again after each
        // successful binding.
        initAgreementText(agreementWrapper);

        initContent();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the switch-account listener so the platform no longer calls back into a
        // destroyed screen.
        super.onDestroy();
        if (authListener != null) {
            SgPlatform.getInstance().removeAuthListener(authListener);
            authListener = null;
        }
        if (qqListener != null) {
            qqListener = null;
        }
    }

    /*
     * 本activity可能会跳转到其他的第三方界面或者activity，所以需要在这里处理所有的返回消息。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            LogUtil.warning("账号中心 onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode + ", sdkState = " + SgPlatform.getInstance().getSdkState());
            super.onActivityResult(requestCode, resultCode, data);
            // Makes the window visible again after returning from another screen, before any
            // result is handled.
            setVisible(true);

            // Request codes pair with result codes: 30 (switch account) returns 31 or 32, 60 (phone
            // binding) returns 61 or 62, and 70 (account deletion) returns 71. Any other request
            // code goes to the QQ handler, but only while a QQ binding is pending.
            if (requestCode == SgPlatform.REQUEST_CODE_SWITCH_ACCOUNT_IN_ACC_CENTER) { // 切换账号
                // The switch state is cleared for every result code, so a cancelled flow does
                // not leave later callbacks thinking a switch is still in progress.
                SgPlatform.getInstance().setSdkState(null);
                if (resultCode == SgPlatform.RESULT_CODE_SWITCH_ACCOUNT_IN_ACC_CENTER) {
                    // A successful switch completes the pending channel login before this
                    // screen closes.
                    SgPlatform.getInstance().channelLoginSuccess();
                    finishAndCleanListener();
                } else if (resultCode == SgPlatform.RESULT_CODE_CANCEL_SWITCH_ACCOUNT_IN_ACC_CENTER) {
                    progressBar.setVisibility(View.INVISIBLE);
                }

            } else if (requestCode == SgPlatform.REQUEST_CODE_BINDING) { // 绑定手机
                // A successful phone binding rebuilds the whole screen so the bound state and
                // hidden buttons reflect the new user info.
                if (resultCode == SgPlatform.RESULT_CODE_BINDING_SUCCESS) {
                    initContent();
                } else if (resultCode == SgPlatform.RESULT_CODE_BINDING_FAILED) {
                    // A missing "code" extra falls back to 0, which is still handed to
                    // showTipForCode.
                    int code = data.getIntExtra("code", 0);
                    SgPlatform.getInstance().showTipForCode(this, code);
                }

                // Cleared for every binding result, including a plain back press, so a later QQ
                // result is not misrouted.
                SgPlatform.getInstance().setSdkState(null);

            } else if (requestCode == SgPlatform.REQUEST_CODE_DELETE_ACCOUNT) { // 删除账号
                // Only a success result clears the stored user info and closes the screen; any
                // other result leaves the screen open unchanged.
                if (resultCode == SgPlatform.RESULT_CODE_DELETE_ACCOUNT_SUCCESS) {
                    StorageManager.getInstance().deleteUserInfo();
                    finishAndCleanListener();
                }
            } else if (SgPlatform.getInstance().getSdkState() == SdkState.TO_BINDING_QQ) {
                QQManager.getInstance().onQQActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    /**
     * Builds the QQ callback and hands it to QQManager; each callback hides the progress bar, but
     * only start and onSuccess or onError act further when the state is TO_BINDING_QQ.
     */
    private void initQqSdk() {
        qqListener = new ISDKQQListener() {
            @Override
            public void start() {
                LogUtil.info("账号中心 QQ回调 onStart() sdkState:" + SgPlatform.getInstance().getSdkState());
                // The progress bar appears only for a QQ flow started here as a binding, not for
                // any other QQ login.
                if (SgPlatform.getInstance().getSdkState() != SdkState.TO_BINDING_QQ) {
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess() {
                LogUtil.info("账号中心 QQ回调 onSuccess() sdkState:" + SgPlatform.getInstance().getSdkState());
                // The bar is hidden before the state check so it never stays visible even when the
                // callback belongs to another flow.
                progressBar.setVisibility(View.INVISIBLE);
                if (SgPlatform.getInstance().getSdkState() != SdkState.TO_BINDING_QQ) {
                    return;
                }
                // Clearing the state before initContent stops a repeated success callback from
                // rebuilding the screen twice.
                SgPlatform.getInstance().setSdkState(null);
                initContent();
            }

            @Override
            public void onFailed() {
                LogUtil.info("账号中心 QQ回调 onFailed() sdkState:" + SgPlatform.getInstance().getSdkState());
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onCancel() {
                LogUtil.info("账号中心 QQ回调 onCancel() sdkState:" + SgPlatform.getInstance().getSdkState());
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(UiError uiError) {
                LogUtil.info("账号中心 QQ回调 onError() sdkState:" + SgPlatform.getInstance().getSdkState());
                progressBar.setVisibility(View.INVISIBLE);
                // Errors from QQ flows not started as a binding are logged only, with no tip shown
                // to the user.
                if (SgPlatform.getInstance().getSdkState() != SdkState.TO_BINDING_QQ) {
                    return;
                }

                // 在主线程中切换
                U8SDK.getInstance().runOnMainThread(() -> {
                    // 回调出错
                    ResourceHelper.showTipStr(AccountCenterActivity.this, uiError.errorMessage);
                });
            }
        };
        // Called from initLoginType, so QQ is initialised only when the platform's login types
        // include AuthType.QQ.
        QQManager.getInstance().initQq(this, qqListener);
    }

    /**
     * Initialises one channel manager per configured login type; unknown values and duplicates are
     * not filtered, so a repeated type initialises its manager again.
     */
    private void initLoginType() {
        JSONArray loginTypeArr = SgPlatform.getInstance().getLoginType();
        if (loginTypeArr == null) {
            return;
        }

        // optInt returns 0 for a non-numeric entry, and 0 matches none of the handled cases.
        for (int i = 0; i < loginTypeArr.length(); i++) {
            int loginType = loginTypeArr.optInt(i);
            switch (loginType) {
                case AuthType.QQ: { // QQ登录
                    initQqSdk();
                    break;
                }
                case AuthType.TAPTAP: { // Taptap登录
                    initTaptapMgr();
                    break;
                }
                case AuthType.DOUYIN: { // 抖音登录
                    initDouyinMgr();
                    break;
                }
                case AuthType.HYKB: { // 好游快爆登录
                    initHykbMgr();
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds every dynamic part of the screen from stored user info and config: user id, hidden
     * login rows, last-login header, bound channels, real-name row and disabled channels. Because
     * views are only hidden or shown and never reset, a row hidden on an earlier pass stays
     * hidden.
     */
    private void initContent() {
        // Channel managers are re-initialised on each rebuild, so their listeners always point at
        // this activity instance.
        initLoginType();
        // 页面初始化
        JSONObject userInfo = StorageManager.getInstance().getUserInfo();
        // With no stored user info the screen closes; finishAndCleanListener also clears any
        // switch listener.
        if (userInfo == null) {
            Toast.makeText(this, "未登录", Toast.LENGTH_SHORT).show();
            finishAndCleanListener();
        } else {
            // 用户id
            TextView textUid = findViewById(ResourceHelper.getIdentifier(this, "R.id.x_ac_user_id"));
            textUid.setText(String.format("%s %s", ResourceHelper.getString(this, "R.string.x_account_center_user_id"), userInfo.optString("userId")));
            // 隐藏已关闭的登录方式
            JSONArray loginTypeArr = SgPlatform.getInstance().getLoginType();
            // Collects the configured login types; for example a config of [1, 3] gives a list of
            // 1 and 3.
            ArrayList<Integer> typeList = new ArrayList<>(4);
            for (int i = 0; loginTypeArr != null && i < loginTypeArr.length(); i++) {
                int loginType = loginTypeArr.optInt(i);
                typeList.add(loginType);
            }
            // Only types 1 to 4 are checked here; with the list [1, 3] the rows type_2 and type_4
            // are hidden, while types 7 to 9 are handled further down by their managers.
            for (int i = 1; i <= 4; i++) {
                if (!typeList.contains(i)) {
                    hideView("R.id.x_ac_wrapper_type_" + i);
                }
            }

            // 上次登录的信息
            boolean usernameInited = false;
            ImageView loginIcon = findViewById(ResourceHelper.getIdentifier(this, "R.id.x_login_type_icon"));
            TextView loginUsername = findViewById(ResourceHelper.getIdentifier(this, "R.id.x_login_username"));
            TextView loginTime = findViewById(ResourceHelper.getIdentifier(this, "R.id.x_login_time"));
            // The timestamp is read as seconds; a missing value gives 0, which shows the "just
            // now" text instead of a date.
            int loginTs = userInfo.optInt("loginTs");
            if (loginTs == 0) {
                loginTime.setText("最近登录 刚刚");
            } else {
                // Multiplying by 1000L widens to long before scaling, so 1,000,000,000 seconds
                // becomes 1,000,000,000,000 ms without int overflow.
                Date date = new Date(loginTs * 1000L);
                TimeZone localTimeZone = TimeZone.getDefault();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                simpleDateFormat.setTimeZone(localTimeZone);
                String formattedDate = simpleDateFormat.format(date);
                loginTime.setText("最近登录 " + formattedDate);
            }
            // 已绑定的登录方式
            JSONArray userAuthArr = userInfo.optJSONArray("userAuth");
            // The first bound entry whose type is configured and has an "extra" object fills the
            // last-login header; every later matching entry only marks its own row as bound.
            if (userAuthArr != null) {
                for (int i = 0; i < userAuthArr.length(); i++) {
                    JSONObject jobj = userAuthArr.optJSONObject(i);
                    // The auth type arrives as a string and is parsed to match the int values in
                    // typeList.
                    String authTypeStr = jobj.optString("authType");
                    int authType = Integer.parseInt(authTypeStr);
                    if (typeList.contains(authType)) {
                        JSONObject extObj = jobj.optJSONObject("extra");
                        if (extObj != null) {
                            String extName = extObj.optString("name");
                            // The flag ensures exactly one header fill, so entry order in userAuth
                            // decides which account appears as most recent.
                            if (!usernameInited) {
                                usernameInited = true;
                                // 初始化上次登录方式
                                loginIcon.setImageResource(ResourceHelper.getIdentifier(this, "R.drawable.x_login_type_" + authType + "_purple"));
                                loginUsername.setText(extName);
                                // 隐藏登录方式的前往
                                hideView("R.id.x_ac_wrapper_type_" + authType);
                            } else {
                                // 显示昵称
                                if (!extName.isEmpty()) {
                                    TextView textExt = findViewById(ResourceHelper.getIdentifier(this, "R.id.x_ac_ext_name_" + authType));
                                    if (textExt != null) {
                                        textExt.setText(extName);
                                        textExt.setVisibility(View.VISIBLE);
                                    }
                                }
                                // 隐藏绑定按钮
                                TextView textBinding = findViewById(ResourceHelper.getIdentifier(this, "R.id.x_ac_go_" + authType + "_text"));
                                if (textBinding != null) {
                                    textBinding.setVisibility(View.GONE);
                                }
                                ImageView viewImg = findViewById(ResourceHelper.getIdentifier(this, "R.id.x_ac_go_" + authType));
                                if (viewImg != null) {
                                    viewImg.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }

            // 实名状态
            if (StorageManager.getInstance().isOpenRealname()) {
                hideView("R.id.x_ac_wrapper_real_name");
            } else if (userInfo.optInt("realNameState") == 1) {
                // Shown only when real name is not globally enabled and the user's realNameState
                // is 1; any other state leaves the row at its layout default.
                TextView text = findViewById(ResourceHelper.getIdentifier(this, "R.id.x_ac_real_name"));
                text.setText("已实名");
                text.setVisibility(View.VISIBLE);
                findViewById(ResourceHelper.getIdentifier(this, "R.id.x_ac_go_real_name")).setVisibility(View.GONE);
            }

            // 未启用的渠道隐藏
            if (!TapTapSdkManager.getInstance().enable()) {
                // Rows 7 to 9 are hidden only when the matching manager reports it is disabled,
                // regardless of the configured login types.
                hideView("R.id.x_ac_wrapper_type_7");
            }
            if (!DouyinManager.getInstance().enable()) {
                hideView("R.id.x_ac_wrapper_type_8");
            }
            if (!HykbManager.getInstance().enable()) {
                hideView("R.id.x_ac_wrapper_type_9");
            }
        }
    }

    /**
     * Looks up the view by resource name and quietly skips ids missing from the layout.
     */
    private void showView(String id) {
        View v = ResourceHelper.getView(this, id);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing id is ignored, so building names such as "R.id.x_ac_wrapper_type_" plus a number
     * is harmless for types without a row.
     */
    private void hideView(String id) {
        View v = ResourceHelper.getView(this, id);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Listener cleanup and finish run before the default back handling.
     */
    @Override
    public void onBackPressed() {
        finishAndCleanListener();
        super.onBackPressed();
    }

    /**
     * Takes a View so the signature matches layout click handlers; the argument is unused.
     */
    public void closeACActivity(View view) {
        finishAndCleanListener();
    }

    /**
     * Starts the switch flow: sets the state, registers an auth listener and a channel login
     * listener, then opens the login view. The order matters because the listeners must exist
     * before the login view can report back.
     */
    public void switchAccount(View view) {
        SgPlatform.getInstance().setSdkState(SdkState.TO_SWITCH_ACCOUNT);

        // Kept in the field so finishAndCleanListener and onDestroy can unregister it.
        authListener = new ISDKAuthListener() {

            @Override
            public void onAuthSuccess() {
                // Closes the account center once the switched account is authorised, and removes
                // the listener.
                finishAndCleanListener();
            }

            @Override
            public void onAuthFail() {
            }
        };

        SgPlatform.getInstance().addAuthListener(authListener);
        // Replaces any channel login listener already set on the platform; the success path sets
        // it back to null.
        SgPlatform.getInstance().setChannelLoginListener(new ISDKLoginListener() {
            @Override
            public void onSuccess() {
                try {
                    LogUtil.info("切换账号 onSuccess");
                    // Marks the platform logged in again, since the switch ran through the login
                    // view.
                    SgPlatform.getInstance().isLogin = true; // 置为已登录状态
                    SgPlatform.getInstance().setChannelLoginListener(null);
                    // The tip uses the SDK context on the main thread because this callback may
                    // arrive while this screen is finishing.
                    U8SDK.getInstance().runOnMainThread(() -> {
                        ResourceHelper.showTip(U8SDK.getInstance().getContext(), "R.string.x_switch_account_success");
                    });
                    // Reads the freshly stored user info for the new account, so uid and name
                    // belong to the switched-to user.
                    JSONObject userInfo = StorageManager.getInstance().getUserInfo();
                    String uid = userInfo.optString("userId");
                    String name = userInfo.optString("username");
                    // 实名 notify
                    int rnState = userInfo.optInt("realNameState");
                    // When verification is needed, the switch is reported to the game only after
                    // the real-name dialog succeeds; otherwise it is reported at once.
                    boolean needToVerifyRealname = SgPlatform.getInstance().isNeedToVerifyRealname(rnState);
                    if (needToVerifyRealname) {
                        SgPlatform.getInstance().openRealnameDialog(uid, name, new ISDKRNDialogListener() {
                            @Override
                            public void onSuccess() {
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put("userId", uid);
                                    json.put("username", name);
                                    U8SDK.getInstance().onSwitchAccount(json.toString());
                                } catch (Exception e) {
                                    LogUtil.error(e);
                                    U8SDK.getInstance().onResult(5, e.getMessage());
                                }
                            }
                        });
                    } else {
                        JSONObject json = new JSONObject();
                        json.put("userId", uid);
                        json.put("username", name);
                        U8SDK.getInstance().onSwitchAccount(json.toString());
                    }
                } catch (Exception e) {
                    // Any failure while reading user info or building the JSON is reported through
                    // onResult with code 5, the same code used by failure and cancel below.
                    LogUtil.error(e);
                    U8SDK.getInstance().onResult(5, e.getMessage());
                }
            }

            @Override
            public void onFailed(int code) {
                // Failure and cancel both hide the progress bar and report code 5 with a message,
                // but leave the screen open.
                progressBar.setVisibility(View.INVISIBLE);
                U8SDK.getInstance().onResult(5, "切换账号失败，错误代码:" + code);
            }

            @Override
            public void onCancel() {
                progressBar.setVisibility(View.INVISIBLE);
                U8SDK.getInstance().onResult(5, "切换账号取消");
            }
        });

        // The true argument is passed to the platform; the result arrives through onActivityResult
        // with the switch request code.
        SgPlatform.getInstance().startLoginView(this, true);
    }

    /**
     * The shared exit path: unregisters the switch listener, hides progress and finishes. It
     * dereferences progressBar, so it must run only after onCreate has found it.
     */
    private void finishAndCleanListener() {
        if (authListener != null) {
            SgPlatform.getInstance().removeAuthListener(authListener);
            authListener = null;
        }
        progressBar.setVisibility(View.INVISIBLE);
        finish();
    }

    /**
     * Does nothing when a phone is already bound; otherwise the state is set before launching so
     * onActivityResult can clear it.
     */
    public void startPhoneBindingActivity(View view) {
        if (SgPlatform.getInstance().isBindPhone()) {
            return;
        }
        SgPlatform.getInstance().setSdkState(SdkState.TO_BINDING_PHONE);
        Intent intent = new Intent(this, PhoneBindingActivity.class);
        startActivityForResult(intent, SgPlatform.REQUEST_CODE_BINDING);
    }

    /**
     * Skips the dialog if the user is already verified, and on success reports the current uid and
     * name through onSwitchAccount.
     */
    public void startRealnameActivity(View view) {
        if (SgPlatform.getInstance().isRealnameAuth()) {
            return;
        }
        // Uid and name come from StorageManager at click time, so they reflect the account shown
        // on screen.
        String uid = StorageManager.getInstance().getUid();
        String name = StorageManager.getInstance().getUsername();
        SgPlatform.getInstance().openRealnameDialog(uid, name, new ISDKRNDialogListener() {
            @Override
            public void onSuccess() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("userId", uid);
                    json.put("username", name);
                    U8SDK.getInstance().onSwitchAccount(json.toString());
                } catch (Exception e) {
                    LogUtil.error(e);
                    U8SDK.getInstance().onResult(5, e.getMessage());
                }
            }
        });
    }


    // 绑定微信
    public void bindWechat(View view) {
        // Already-bound accounts skip the call entirely and leave the state untouched.
        if (SgPlatform.getInstance().isBindWechat()) {
            return;
        }
        // The state must be set before the call so the bind result can be recognised as a binding.
        SgPlatform.getInstance().setSdkState(SdkState.TO_BINDING_WECHAT);
        boolean isOk = WxManager.getInstance().callWechatToLogin();
        // When the launch fails, the state is reset so no pending binding lingers, and the user is
        // told the app was not found.
        if (!isOk) {
            SgPlatform.getInstance().setSdkState(null);
            Toast.makeText(this, "未检测到微信，请确认是否安装", Toast.LENGTH_SHORT).show();
        }
    }

    // 绑定QQ
    public void bindQq(View view) {
        LogUtil.info("点击绑定QQ");

        // Returns early when already bound, with only a warning logged.
        if (SgPlatform.getInstance().isBindQQ()) {
            LogUtil.warning("已绑定QQ");
            return;
        }
        // This state is what lets onActivityResult and the QQ callbacks treat the next QQ result
        // as a binding.
        SgPlatform.getInstance().setSdkState(SdkState.TO_BINDING_QQ);
        QQManager.getInstance().startQQLogin(this);
    }

    // 绑定自定义账号
    public void bindCustomAccount(View view) {
        // Custom accounts cannot be bound from here; the click only shows a tip.
        ResourceHelper.showTip(this, "R.string.x_cannot_bind_custom_account");
    }

    // 删除用户
    public void deleteAccount(View view) {
        // Deletion needs both a configured notify URL and a non-empty uid; a missing URL only logs
        // a warning with no user-facing tip.
        String url = SgPlatform.getInstance().urlDeleteAccountNotify;
        if (url == null) {
            LogUtil.warning("删号异常：没有配置通知地址");
        } else {
            // 未登录时提示
            String uid = StorageManager.getInstance().getUid();
            if (TextUtils.isEmpty(uid)) {
                ResourceHelper.showTip(this, "R.string.x_not_login");
                return;
            }
            // The delete screen's success result is handled in onActivityResult, which clears
            // stored user info and closes this screen.
            Intent intent = new Intent(this, DeleteAccountActivity.class);
            startActivityForResult(intent, SgPlatform.REQUEST_CODE_DELETE_ACCOUNT);
        }
    }

    /**
     * Makes the two bracketed agreement titles in one sentence clickable, each opening WebActivity
     * with its own URL passed as the "url" extra.
     */
    private void initAgreementText(View wrapper) {
        if (wrapper == null) {
            return;
        }
        final TextView agreementText = wrapper.findViewById(ResourceHelper.getIdentifier(this, "R.id.x_agreement"));
        String privacyAgreement = "《隐私协议》";
        String userAgreement = "《用户协议》";
        // The sentence is built from the two titles so their spans can be found by indexOf; for
        // example the first title starts at index 6 and ends at 12, and the second spans 13 to 19.
        String fullSentence = "已阅读并同意" + privacyAgreement + "和" + userAgreement;
        int privacyIndex = fullSentence.indexOf(privacyAgreement);
        int userIndex = fullSentence.indexOf(userAgreement);
        // Exclusive-exclusive spans cover exactly each title and do not grow if text is inserted
        // at their edges.
        SpannableStringBuilder spanText = new SpannableStringBuilder(fullSentence);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.rgb(103, 27, 206));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountCenterActivity.this, WebActivity.class);
                intent.putExtra("url", "https://www.sg-studio.example/privacy.html");
                startActivity(intent);
            }
        }, privacyIndex, privacyIndex + privacyAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.rgb(103, 27, 206));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountCenterActivity.this, WebActivity.class);
                intent.putExtra("url", "https://www.sg-studio.example/user.html");
                startActivity(intent);
            }
        }, userIndex, userIndex + userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //setMovementMethod之前设置文本
        agreementText.setText(spanText);
        //去除系统默认高亮颜色
        agreementText.setHighlightColor(Color.TRANSPARENT);
        //要让点击事件有效果
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // 绑定Taptap
    public void bindTapTap(View view) {
        // Each channel bind follows the same pattern: skip if bound, set the matching binding
        // state, then start the channel login; the result comes through the listener set in the
        // matching init method.
        if (SgPlatform.getInstance().isBind(AuthType.TAPTAP)) {
            return;
        }
        // The TapTap manager's onSuccess checks for this exact state before clearing it and
        // rebuilding the screen.
        SgPlatform.getInstance().setSdkState(SdkState.TO_BINDING_TAPTAP);
        TapTapSdkManager.getInstance().login(this);
    }

    // 绑定Douyin
    public void bindDouyin(View view) {
        // Unlike the TapTap and Hykb logins, this login takes no activity argument.
        if (SgPlatform.getInstance().isBind(AuthType.DOUYIN)) {
            return;
        }
        SgPlatform.getInstance().setSdkState(SdkState.TO_BINDING_DOUYIN);
        DouyinManager.getInstance().login();
    }

    // 绑定Hykb
    public void bindHykb(View view) {
        // Uses the generic isBind check with AuthType.HYKB, the same form as the TapTap and Douyin
        // binds.
        if (SgPlatform.getInstance().isBind(AuthType.HYKB)) {
            return;
        }
        SgPlatform.getInstance().setSdkState(SdkState.TO_BINDING_HYKB);
        HykbManager.getInstance().login(this);
    }

    // 绑定Taptap，初始化
    private void initTaptapMgr() {
        // Success rebuilds the screen only when a TapTap binding is pending; failures show a tip
        // for the code whatever the state, and cancel only hides progress.
        TapTapSdkManager.getInstance().init(new ISDKUserSubtypeListener() {
            @Override
            public void onSuccess() {
                LogUtil.debug("账号中心 TapTap回调 onSuccess() sdkState:" + SgPlatform.getInstance().getSdkState());
                progressBar.setVisibility(View.INVISIBLE);
                if (SgPlatform.getInstance().getSdkState() != SdkState.TO_BINDING_TAPTAP) {
                    return;
                }
                SgPlatform.getInstance().setSdkState(null);
                // The rebuild is posted to the UI thread because it touches views and the callback
                // thread is not guaranteed to be the main one.
                AccountCenterActivity.this.runOnUiThread(() -> initContent());
            }

            @Override
            public void onFailed(int code) {
                LogUtil.debug("账号中心 TapTap回调 onFailed() sdkState:" + SgPlatform.getInstance().getSdkState());
                // Unlike success, failure does not clear the binding state, so a later TapTap
                // success would still be treated as a binding.
                progressBar.setVisibility(View.INVISIBLE);
                SgPlatform.getInstance().showTipForCode(AccountCenterActivity.this, code);
            }

            @Override
            public void onCancel() {
                LogUtil.debug("账号中心 TapTap回调 onCancel() sdkState:" + SgPlatform.getInstance().getSdkState());
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    // 绑定Douyin，初始化
    private void initDouyinMgr() {
        // Same callback pattern as the TapTap init, keyed on TO_BINDING_DOUYIN.
        DouyinManager.getInstance().init(new ISDKUserSubtypeListener() {
            @Override
            public void onSuccess() {
                LogUtil.debug("账号中心 Douyin回调 onSuccess() sdkState:" + SgPlatform.getInstance().getSdkState());
                progressBar.setVisibility(View.INVISIBLE);
                if (SgPlatform.getInstance().getSdkState() != SdkState.TO_BINDING_DOUYIN) {
                    return;
                }
                SgPlatform.getInstance().setSdkState(null);
                AccountCenterActivity.this.runOnUiThread(() -> initContent());
            }

            @Override
            public void onFailed(int code) {
                LogUtil.debug("账号中心 Douyin回调 onFailed() sdkState:" + SgPlatform.getInstance().getSdkState());
                progressBar.setVisibility(View.INVISIBLE);
                SgPlatform.getInstance().showTipForCode(AccountCenterActivity.this, code);
            }

            @Override
            public void onCancel() {
                LogUtil.debug("账号中心 Douyin回调 onCancel() sdkState:" + SgPlatform.getInstance().getSdkState());
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    // 绑定Hykb，初始化
    private void initHykbMgr() {
        // Same callback pattern as the TapTap init, keyed on TO_BINDING_HYKB.
        HykbManager.getInstance().init(new ISDKUserSubtypeListener() {
            @Override
            public void onSuccess() {
                LogUtil.debug("账号中心 Hykb回调 onSuccess() sdkState:" + SgPlatform.getInstance().getSdkState());
                progressBar.setVisibility(View.INVISIBLE);
                if (SgPlatform.getInstance().getSdkState() != SdkState.TO_BINDING_HYKB) {
                    return;
                }
                SgPlatform.getInstance().setSdkState(null);
                AccountCenterActivity.this.runOnUiThread(() -> initContent());
            }

            @Override
            public void onFailed(int code) {
                LogUtil.debug("账号中心 Hykb回调 onFailed() sdkState:" + SgPlatform.getInstance().getSdkState());
                progressBar.setVisibility(View.INVISIBLE);
                SgPlatform.getInstance().showTipForCode(AccountCenterActivity.this, code);
            }

            @Override
            public void onCancel() {
                LogUtil.debug("账号中心 Hykb回调 onCancel() sdkState:" + SgPlatform.getInstance().getSdkState());
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

}
