/*
 * Shows a username-and-password login screen. It checks that both fields are filled, then calls
 * CustomAccountManager.requestLogin. On success it returns userId, username and rnState to its
 * caller with RESULT_CODE_CUSTOM_ACCOUNT_SUCCESS. It can also start RegisterActivity and hides
 * itself while that screen runs, and a successful registration is passed through to the caller
 * with the same success code. The back key and the back button both finish with
 * RESULT_CODE_CUSTOM_ACCOUNT_CANCEL, and the login callbacks post their UI work with
 * runOnUiThread.
 */
package com.u8.sdk.sgsdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.listeners.ISDKLoginListener;
import com.u8.sdk.sgsdk.services.CustomAccountManager;
import com.u8.sdk.sgsdk.services.StorageManager;
import com.u8.sdk.sgsdk.utils.EditTextUtil;
import com.u8.sdk.sgsdk.utils.ImmersiveUtils;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.utils.ResourceHelper;

import org.json.JSONObject;

public class CustomAccountActivity extends Activity {

    private ProgressBar progressBar;
    private EditText textUsername;
    private EditText textPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersiveUtils.setImmersiveMode(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Layout and view ids are looked up by name through ResourceHelper, so these names must
        // match resources packaged with the app.
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.x_custom_account_view"));

        int id = ResourceHelper.getIdentifier(this, "R.id.x_custom_account_progress");
        progressBar = findViewById(id);

        textUsername = (EditText) ResourceHelper.getView(this, "R.id.x_login_username");
        textPassword = (EditText) ResourceHelper.getView(this, "R.id.x_login_password");
        // When a field is missing from the layout, only the text-size adjustment is skipped.
        if (textUsername != null){
            EditTextUtil.changeTextSizeDynamic(textUsername);
        }
        if (textPassword != null){
            EditTextUtil.changeTextSizeDynamic(textPassword);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.info("CustomAccountActivity.onActivityResult" + requestCode + "," + resultCode);
        // Undoes the setVisible(false) from goRegisterView, whatever the request or result.
        setVisible(true);
        if (requestCode == SgPlatform.REQUEST_CODE_GO_REGISTER_VIEW) { //注册
            // Any other register result, such as a cancel, leaves this screen open so the user can
            // log in here instead.
            if (resultCode == SgPlatform.RESULT_CODE_REGISTER_SUCCESS) { //账号注册成功
                setResult(SgPlatform.RESULT_CODE_CUSTOM_ACCOUNT_SUCCESS, data);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set before the default back handling runs.
        backToMainloginView();
        super.onBackPressed();
    }

    public void clickBackBtn(View view) {
        backToMainloginView();
    }

    private void backToMainloginView(){
        setResult(SgPlatform.RESULT_CODE_CUSTOM_ACCOUNT_CANCEL);
        finish();
    }

    public void clickCustomAccountLoginBtn(View view) {
        final String username = textUsername.getText().toString();
        String password = textPassword.getText().toString();

        // Both fields must be non-empty. The tip shown reuses the register screen's invalid-name
        // string.
        if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ResourceHelper.showTip(this, "R.string.x_register_invalid_name_tip");
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Kept so the anonymous listener can reach this activity for runOnUiThread, setResult and
        // finish.
        final Activity context = this;
        CustomAccountManager.getInstance().requestLogin(username, password, new ISDKLoginListener() {
            @Override
            public void onSuccess() {
                context.runOnUiThread(() -> {
                        progressBar.setVisibility(View.INVISIBLE);
                        StorageManager.getInstance().setUsername(username);
                        LogUtil.info("账号登录成功，返回 RESULT CODE 给 MainLoginActivity");
                        // userId and realNameState come from StorageManager's stored user info,
                        // not from the callback. Missing keys give the defaults of optString and
                        // optInt.
                        JSONObject user = StorageManager.getInstance().getUserInfo();
                        Intent data = new Intent();
                        data.putExtra("userId", user.optString("userId"));
                        data.putExtra("username", username);
                        data.putExtra("rnState", user.optInt("realNameState"));
                        context.setResult(SgPlatform.RESULT_CODE_CUSTOM_ACCOUNT_SUCCESS, data);
                        context.finish();
                });
            }

            @Override
            public void onFailed(int code) {
                context.runOnUiThread(() -> {
                        progressBar.setVisibility(View.INVISIBLE);
                });
                // On failure the screen stays open for another try. The tip and the failure report
                // run on the callback's thread, after the progress-bar hide has been posted.
                SgPlatform.getInstance().showTipForCode(context, code);
                SgPlatform.getInstance().channelLoginFail();
            }

            @Override
            public void onCancel() {
                context.runOnUiThread(() -> {
                        progressBar.setVisibility(View.INVISIBLE);
                });
                // A cancelled request also keeps this screen open and only reports the cancel to
                // SgPlatform.
                SgPlatform.getInstance().channelLoginCancel();
            }
        });
    }

    public void goRegisterView(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivityForResult(intent, SgPlatform.REQUEST_CODE_GO_REGISTER_VIEW);
        // Stays hidden while RegisterActivity runs, and onActivityResult shows it again.
        setVisible(false);
    }
}
