/*
 * Handles the phone-number step of binding. It checks the number with PhoneUtils.checkPhone,
 * passes it to PhoneCodeActivity as the phoneNumber extra and hides itself while that screen runs.
 * When PhoneCodeActivity returns, this screen becomes visible again. A success is turned into
 * RESULT_CODE_BINDING_SUCCESS, RESULT_CODE_BINDING_FAILED is passed through with its data, and the
 * screen then finishes.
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

public class PhoneBindingActivity extends Activity {

    private EditText textPhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersiveUtils.setImmersiveMode(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.x_phone_login_view"));

        int id = ResourceHelper.getIdentifier(this, "R.id.x_component_wrapper_phone");
        View wrapper = findViewById(id);
        // If the wrapper view is missing, a tip is shown and textPhoneNumber stays null, which
        // makes getPhoneAuthCode do nothing.
        if (wrapper == null) {
            ResourceHelper.showTip(this, "R.string.x_phone_ui_error");
        } else {
            int txtId = ResourceHelper.getIdentifier(this, "R.id.x_text_phone_number");
            textPhoneNumber = wrapper.findViewById(txtId);
            EditTextUtil.changeTextSizeDynamic(textPhoneNumber);
        }
    }

    public void clickBackBtn(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setVisible(true);
        LogUtil.info("back to PhoneBindingActivity request:" + requestCode + ", result:" + resultCode);
        // Any other result code from PhoneCodeActivity, such as a cancel, finishes this screen
        // without setting a result here.
        if (requestCode == SgPlatform.REQUEST_CODE_GO_PHONE_CODE_VIEW) {
            // PhoneCodeActivity 返回
            if (resultCode == SgPlatform.RESULT_CODE_PHONE_CODE_SUCCESS) {
                setResult(SgPlatform.RESULT_CODE_BINDING_SUCCESS, data);
            } else if (resultCode == SgPlatform.RESULT_CODE_BINDING_FAILED) {
                setResult(SgPlatform.RESULT_CODE_BINDING_FAILED, data);
            }
            finish();
        }
    }

    public void getPhoneAuthCode(View view) {
        if (textPhoneNumber == null) {
            return;
        }

        String phoneNumber = textPhoneNumber.getText().toString();
        // An invalid number keeps the user on this screen with an error tip.
        if (!PhoneUtils.checkPhone(phoneNumber)) {
            ResourceHelper.showTip(this, "R.string.x_phone_error");
            return;
        }

        Intent intentPhoneCode = new Intent(this, PhoneCodeActivity.class);
        intentPhoneCode.putExtra("phoneNumber", phoneNumber);
        this.startActivityForResult(intentPhoneCode, SgPlatform.REQUEST_CODE_GO_PHONE_CODE_VIEW);
        // Stays hidden until onActivityResult makes it visible again.
        setVisible(false);
    }

}
