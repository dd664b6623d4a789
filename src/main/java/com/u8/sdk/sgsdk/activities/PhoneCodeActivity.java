/*
 * Runs the second step of phone sign-in: it takes a phone number from its launching intent,
 * requests an SMS code for it and starts a resend countdown, then submits the code once six
 * characters have been typed. The submission is either a phone binding or a phone login, chosen by
 * the SDK state at submit time. The outcome goes back to the caller through setResult, and on
 * success the stored user's id, name and real-name state travel in the result intent. The
 * countdown timer field doubles as a guard, so a second code request cannot start while one is
 * counting down.
 */
package com.u8.sdk.sgsdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.u8.sdk.sgsdk.common.SdkState;
import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.listeners.ISDKAuthCodeListener;
import com.u8.sdk.sgsdk.listeners.ISDKLoginListener;
import com.u8.sdk.sgsdk.services.PhoneAccountManager;
import com.u8.sdk.sgsdk.services.StorageManager;
import com.u8.sdk.sgsdk.utils.ImmersiveUtils;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.sgsdk.utils.PhoneUtils;
import com.u8.sdk.utils.ResourceHelper;

import org.json.JSONObject;

public class PhoneCodeActivity extends Activity {
    /**
     * Set only from the launching intent's phoneNumber extra; startPhoneLogin refuses to submit
     * while it is empty, and the success message appends it.
     */
    private String phoneNumber;
    private ProgressBar progressBar;

    private View wrapperAuthCode;// 输入验证码部分
    /**
     * Non-null while a resend countdown runs, which makes fetchAuthCode return early; onFinish
     * resets it to null so another request is allowed.
     */
    private CountDownTimer authCodeTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersiveUtils.setImmersiveMode(this);

        // 设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(ResourceHelper.getIdentifier(this, "R.layout.x_phone_code_view"));
        progressBar = findViewById(ResourceHelper.getIdentifier(this, "R.id.x_phone_code_progress"));

        initTextAuthCode();

        // Without a phoneNumber extra no code is requested and phoneNumber stays null, so
        // startPhoneLogin rejects any typed code with a tip.
        Intent data = getIntent();
        if (data != null && data.hasExtra("phoneNumber")) {
            phoneNumber = data.getStringExtra("phoneNumber");
            fetchAuthCode(phoneNumber);
        }
    }


    /**
     * 验证码输入框
     */
    private void initTextAuthCode() {
        wrapperAuthCode = findViewById(ResourceHelper.getIdentifier(this, "R.id.x_component_wrapper_auth_code"));
        EditText etAuthCode = wrapperAuthCode.findViewById(ResourceHelper.getIdentifier(this, "R.id.x_text_auth_code"));
        etAuthCode.requestFocus();
        etAuthCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                // Submits automatically on exactly six characters; typing a seventh does not
                // resubmit, but deleting back to six triggers another attempt.
                if (code.length() == 6) {
                    startPhoneLogin(code);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish callbacks from touching views of a
        // destroyed activity.
        if (authCodeTimer != null) {
            authCodeTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set before super.onBackPressed runs, so the caller receives
        // RESULT_CODE_PHONE_CODE_CANCEL.
        backToMainloginView();
        super.onBackPressed();
    }

    /**
     * Returns the same cancel result as the back key.
     */
    public void clickBackBtn(View v) {
        backToMainloginView();
    }

    private void backToMainloginView() {
        setResult(SgPlatform.RESULT_CODE_PHONE_CODE_CANCEL);
        finish();
    }


    /***
     *  获取验证码
     * @param phoneNumber
     */
    public void fetchAuthCode(String phoneNumber) {
        LogUtil.info("PhoneCodeActivity 获取验证码" + phoneNumber);
        if (authCodeTimer != null) {
            return;
        }

        // An invalid number only shows a tip and leaves the timer unset, so a later call can still
        // request a code.
        if (!PhoneUtils.checkPhone(phoneNumber)) {
            ResourceHelper.showTip(this, "R.string.x_phone_error");
            return;
        }

        // 倒计时60秒，一次1秒
        authCodeTimer = new CountDownTimer(SgPlatform.TOTAL_COUNT_DOWN, SgPlatform.INTERVAL_COUNT_DOWN) {
            @Override
            public void onTick(long millisUntilFinished) {
                TextView viewCD = wrapperAuthCode.findViewById(ResourceHelper.getIdentifier(PhoneCodeActivity.this, "R.id.x_auth_code_cd"));
                // Whole seconds come from integer division: 59999 ms remaining shows as 59.
                viewCD.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                authCodeTimer = null;
                TextView viewCD = wrapperAuthCode.findViewById(ResourceHelper.getIdentifier(PhoneCodeActivity.this, "R.id.x_auth_code_cd"));
                // setText with an int uses the resource-id overload, which restores the label for
                // getting a code.
                viewCD.setText(ResourceHelper.getIdentifier(PhoneCodeActivity.this, "R.string.x_get_auth_code"));
            }
        }.start();

        doGetAuthCode(phoneNumber);
    }

    /**
     * Both callbacks hide the progress bar on the UI thread. A failure shows the tip for its code
     * and closes this screen with the cancel result, so the user is sent back to enter the number
     * again.
     */
    private void doGetAuthCode(String phone) {
        final Activity activity = this;
        PhoneAccountManager.getInstance().requestAuthCode(phone, new ISDKAuthCodeListener() {
            @Override
            public void onSuccess() {
                LogUtil.info("请求验证码 onSuccess()");

                runOnUiThread(() -> {
                    progressBar.setVisibility(View.INVISIBLE);
                    //刷新验证码发送成功的提示语
                    TextView viewMessage = wrapperAuthCode.findViewById(ResourceHelper.getIdentifier(activity, "R.id.x_auth_code_message"));
                    viewMessage.setVisibility(View.VISIBLE);
                    String msg = ResourceHelper.getString(activity, "R.string.x_sent_auth_code_to");
                    // Uses the phoneNumber field rather than the phone argument; the two are equal
                    // when the request starts from onCreate.
                    viewMessage.setText(msg + phoneNumber);
                    // 验证码已发往您的手机
                    ResourceHelper.showTip(activity, "R.string.x_get_smscode_suc");
                });
            }

            @Override
            public void onFailed(int code) {
                LogUtil.info("请求验证码 onFailed() code = " + code);
                runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));

                SgPlatform.getInstance().showTipForCode(activity, code);
                backToMainloginView();
            }
        });
    }

    /***
     *  手机登录或者绑定
     * @param authCode 验证码
     */
    public void startPhoneLogin(String authCode) {
        LogUtil.info("输入验证码，准备登录或绑定, sdkState:" + SgPlatform.getInstance().getSdkState());

        // Repeats the six-character check of the text watcher, so any other caller passing a
        // shorter code, or arriving without a phone number, only gets a tip.
        if (TextUtils.isEmpty(phoneNumber)
                || TextUtils.isEmpty(authCode) || authCode.length() != 6) {
            // 请输入正确的账号或密码
            ResourceHelper.showTip(this, "R.string.x_register_invalid_name_tip");
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        final Activity activity = this;
        // The state is read when the code is submitted, so this screen performs binding or login
        // depending on the SDK state at that moment.
        if (SgPlatform.getInstance().getSdkState() == SdkState.TO_BINDING_PHONE) {
            PhoneAccountManager.getInstance().requestPhoneBinding(phoneNumber, authCode, new ISDKLoginListener() {
                @Override
                public void onSuccess() {
                    activity.runOnUiThread(() -> {
                        LogUtil.info("PhoneLoginActivity 手机号绑定成功");
                        progressBar.setVisibility(View.INVISIBLE);

                        // Reads the stored user record; missing keys yield optString and optInt
                        // defaults rather than an exception.
                        JSONObject userInfo = StorageManager.getInstance().getUserInfo();

                        String userId = userInfo.optString("userId");
                        String name = userInfo.optString("username");
                        int rnState = userInfo.optInt("realNameState");

                        Intent data = new Intent();
                        data.putExtra("userId", userId);
                        data.putExtra("username", name);
                        data.putExtra("rnState", rnState);

                        setResult(SgPlatform.RESULT_CODE_PHONE_CODE_SUCCESS, data);
                        activity.finish();
                    });
                }

                @Override
                public void onFailed(int code) {
                    LogUtil.info("手机号绑定失败");
                    runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));

                    // A binding failure closes the screen with RESULT_CODE_BINDING_FAILED and
                    // passes the error in the code extra.
                    Intent data = new Intent();
                    data.putExtra("code", code);
                    setResult(SgPlatform.RESULT_CODE_BINDING_FAILED, data);
                    activity.finish();
                }

                @Override
                public void onCancel() {
                    LogUtil.info("手机号绑定取消");
                    runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));

                    Intent data = new Intent();
                    // Cancellation reuses the binding-failed result with code 0, so the caller can
                    // tell it apart only by that extra.
                    data.putExtra("code", 0);
                    setResult(SgPlatform.RESULT_CODE_BINDING_FAILED, data);
                    activity.finish();
                }
            });
        } else {
            PhoneAccountManager.getInstance().requestPhoneLogin(phoneNumber, authCode, new ISDKLoginListener() {
                @Override
                public void onSuccess() {
                    activity.runOnUiThread(() -> {

                        LogUtil.info("PhoneLoginActivity 手机号登录成功");
                        progressBar.setVisibility(View.INVISIBLE);

                        JSONObject userInfo = StorageManager.getInstance().getUserInfo();

                        String userId = userInfo.optString("userId");
                        String name = userInfo.optString("username");
                        int rnState = userInfo.optInt("realNameState");

                        Intent data = new Intent();
                        data.putExtra("userId", userId);
                        data.putExtra("username", name);
                        data.putExtra("rnState", rnState);

                        setResult(SgPlatform.RESULT_CODE_PHONE_CODE_SUCCESS, data);
                        activity.finish();
                    });
                }

                // Unlike binding, a login failure keeps this screen open so the user can correct
                // the code and retry.
                @Override
                public void onFailed(int code) {
                    LogUtil.info("手机号登录失败");
                    runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
                    SgPlatform.getInstance().showTipForCode(activity, code);
                }

                @Override
                public void onCancel() {
                    // Cancel leaves the screen open and sets no result.
                    LogUtil.info("手机号登录取消");
                    runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
                }
            });

        }
    }
}
