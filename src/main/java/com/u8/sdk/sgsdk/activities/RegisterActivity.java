/*
 * Registers a new account from a username and password. Input is checked locally, and a progress
 * bar stays visible while the request runs. On success the username is stored and
 * RESULT_CODE_REGISTER_SUCCESS is returned to the caller before closing. On failure or cancel the
 * screen stays open, shows a tip or calls the platform's channelLoginFail or channelLoginCancel,
 * and hides the progress bar.
 */
package com.u8.sdk.sgsdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.u8.sdk.sgsdk.common.SgStateCode;
import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.listeners.ISDKLoginListener;
import com.u8.sdk.sgsdk.services.CustomAccountManager;
import com.u8.sdk.sgsdk.services.StorageManager;
import com.u8.sdk.sgsdk.utils.EditTextUtil;
import com.u8.sdk.sgsdk.utils.ImmersiveUtils;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.utils.ResourceHelper;

/***
 *  注册页面
 */
public class RegisterActivity extends Activity {

    private ProgressBar progressBar;

    private EditText textAccountName;
    private EditText textPassword;
    private EditText textPasswordConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersiveUtils.setImmersiveMode(this);
        // 设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(ResourceHelper.getIdentifier(this, "R.layout.x_register_user_view"));

        progressBar = findViewById(ResourceHelper.getIdentifier(this, "R.id.x_register_user_view_progress"));

        textAccountName = (EditText) ResourceHelper.getView(this, "R.id.x_register_name");
        if (textAccountName != null) {
            EditTextUtil.changeTextSizeDynamic(textAccountName);
        }

        textPassword = (EditText) ResourceHelper.getView(this, "R.id.x_register_pwd");
        textPasswordConfirm = (EditText) ResourceHelper.getView(this, "R.id.x_register_pwd_confirm");
    }


    /**
     * No result is set here or on the back key, so the caller receives the default cancelled
     * result.
     */
    public void backToAccountLoginView(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /***
     *  注册按钮
     * @param v
     */
    public void clickRegisterBtn(View v) {
        String username = textAccountName.getText().toString();
        String password = textPassword.getText().toString();
        String passwdConfirm = textPasswordConfirm.getText().toString();
        // The mismatch check runs first; with both password fields empty they match, so the
        // emptiness check below catches that case.
        if (!passwdConfirm.equals(password)) {
            //两次密码不相同
            Toast.makeText(this, ResourceHelper.getString(this, "R.string.x_register_pws_not_same"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            // 请输入正确的账号或密码
            Toast.makeText(this, ResourceHelper.getString(this, "R.string.x_register_invalid_name_tip"), Toast.LENGTH_SHORT).show();
            return;
        }

        // Stays visible until one of the callbacks below hides it on the UI thread.
        progressBar.setVisibility(View.VISIBLE);
        final Activity activity = this;
        CustomAccountManager.getInstance().requestRegister(username, password, new ISDKLoginListener() {

            @Override
            public void onSuccess() {
                LogUtil.info("注册账号成功 RegisterActivity");
                activity.runOnUiThread(() -> {
                    progressBar.setVisibility(View.INVISIBLE);

                    // Stored on the UI thread before setResult and finish, so the record is in
                    // place by the time the caller handles the result.
                    StorageManager.getInstance().setUsername(username);

                    // 注册成功
                    ResourceHelper.showTip(activity, "R.string.x_register_suc");

                    // 注册返回码给到登录主页面
                    setResult(SgPlatform.RESULT_CODE_REGISTER_SUCCESS);
                    finish();
                });
            }

            @Override
            public void onFailed(int code) {
                LogUtil.info("注册账号失败 RegisterActivity");
                activity.runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
                // The screen stays open after a failure, so the user can change the name or
                // password and submit again.
                SgPlatform.getInstance().showTipForCode(activity, code);

                if (!SgStateCode.CODE_USER_NAME_EXISTED.equals(code)) {
                    SgPlatform.getInstance().channelLoginFail();
                }
            }

            @Override
            public void onCancel() {
                LogUtil.info("注册账号取消 RegisterActivity");
                activity.runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
                // Cancel notifies the platform but, as with failure, leaves this screen open.
                SgPlatform.getInstance().channelLoginCancel();
            }
        });
    }
}
