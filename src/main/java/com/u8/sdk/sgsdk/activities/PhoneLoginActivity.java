/*
 * Collects the phone number for phone login, validates it, then opens PhoneCodeActivity for a
 * result while hiding itself. When that screen reports success, this one forwards a login-success
 * result to its own caller and closes. Any other result only makes it visible again.
 */
package com.u8.sdk.sgsdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.utils.EditTextUtil;
import com.u8.sdk.sgsdk.utils.ImmersiveUtils;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.sgsdk.utils.PhoneUtils;
import com.u8.sdk.utils.ResourceHelper;

/***
 *  手机号登录的输入手机号页面
 *
 */
public class PhoneLoginActivity extends Activity {
    private boolean isReadedAgreement; // 是否已勾选用户协议
    private EditText textPhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersiveUtils.setImmersiveMode(this);

        // 设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(ResourceHelper.getIdentifier(this, "R.layout.x_phone_login_view"));
        View phoneWrapper = findViewById(ResourceHelper.getIdentifier(this, "R.id.x_component_wrapper_phone"));
        // If the layout lacks the wrapper, textPhoneNumber stays null and getPhoneAuthCode does
        // nothing.
        if (phoneWrapper == null) {
            ResourceHelper.showTip(this, "R.string.x_phone_ui_error");
            return;
        }

        textPhoneNumber = phoneWrapper.findViewById(ResourceHelper.getIdentifier(this, "R.id.x_text_phone_number"));
        EditTextUtil.changeTextSizeDynamic(textPhoneNumber);

    }


    @Override
    public void onBackPressed() {
        backToMainloginView();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Undoes the setVisible(false) from getPhoneAuthCode for every result, so a cancel or
        // failure returns the user to this screen.
        setVisible(true);
        LogUtil.info("back to PhoneLoginActivity request:" + requestCode + ", result:" + resultCode);
        if (requestCode == SgPlatform.REQUEST_CODE_GO_PHONE_CODE_VIEW && resultCode == SgPlatform.RESULT_CODE_PHONE_CODE_SUCCESS) {
            // 手机号登录成功
            setResult(SgPlatform.RESULT_CODE_PHONE_LOGIN_SUCCESS);
            finish();
        }
    }

    public void clickBackBtn(View v) {
        backToMainloginView();
    }

    private void backToMainloginView() {
        // The back key and the back button both close this screen with this same result.
        setResult(12);
        finish();
    }


    /***
     *  点击获取验证码 调起手机验证码登陆流程
     * @param v
     */
    public void getPhoneAuthCode(View v) {
        if (textPhoneNumber == null) {
            return;
        }

        String phoneNumber = textPhoneNumber.getText().toString();

        // Validated here before launching the code screen, so PhoneCodeActivity is opened only
        // with a number that passes checkPhone.
        if (!PhoneUtils.checkPhone(phoneNumber)) {
            ResourceHelper.showTip(this, "R.string.x_phone_error");
            return;
        }

        LogUtil.info("go to PhoneCodeActivity from PhoneLoginActivity");
        Intent mobileLoginIntent = new Intent(PhoneLoginActivity.this, PhoneCodeActivity.class);
        mobileLoginIntent.putExtra("phoneNumber", phoneNumber);
        startActivityForResult(mobileLoginIntent, SgPlatform.REQUEST_CODE_GO_PHONE_CODE_VIEW);
        // The screen is hidden rather than finished, so it stays alive to receive onActivityResult
        // and relay success to its caller.
        setVisible(false);
    }
}
