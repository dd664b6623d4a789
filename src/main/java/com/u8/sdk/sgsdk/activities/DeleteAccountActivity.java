/*
 * Confirms an account deletion. The user must type a confirmation phrase, and only then is
 * DeleteAccountManager.requestDeleteAccount called. On success it logs out of SgPlatform, shows a
 * success tip, notifies U8SDK.onDeleteAccount and finishes with
 * RESULT_CODE_DELETE_ACCOUNT_SUCCESS. On failure it hides the progress bar, shows the tip for the
 * code and stays open. Back and close both finish with RESULT_CODE_DELETE_ACCOUNT_FAILED.
 */
package com.u8.sdk.sgsdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.u8.sdk.U8SDK;
import com.u8.sdk.sgsdk.common.SgStateCode;
import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.listeners.ISDKDeleteAccountListener;
import com.u8.sdk.sgsdk.services.DeleteAccountManager;
import com.u8.sdk.sgsdk.utils.ImmersiveUtils;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.utils.ResourceHelper;

public class DeleteAccountActivity extends Activity {

    private ProgressBar progressBar;
    private EditText txtDeleteConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersiveUtils.setImmersiveMode(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.x_delete_account"));

        int id = ResourceHelper.getIdentifier(this, "R.id.x_delete_account_progress");
        progressBar = findViewById(id);

        txtDeleteConfirm = (EditText) ResourceHelper.getView(this, "R.id.x_delete_confirm");
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed so the caller receives the failed code.
        setResult(SgPlatform.RESULT_CODE_DELETE_ACCOUNT_FAILED);
        super.onBackPressed();
        finish();
    }

    public void onClickDeleteAccount(View view) {
        String input = txtDeleteConfirm.getText().toString();

        // Either of the two phrases is accepted, and case is ignored. So "Delete Account" passes,
        // but extra spaces, as in "delete account ", fail.
        if (!input.equalsIgnoreCase("delete account") && !input.equalsIgnoreCase("注销账号")) {
            LogUtil.debug("删号确认错误 : " + input);
            // Tips here use U8SDK's global context, not this activity.
            SgPlatform.getInstance().showTipForCode(U8SDK.getInstance().getContext(),
                    SgStateCode.CODE_DELETE_CONFIRM_FAIL.getCode());
            return;
        }

        progressBar.setVisibility(View.VISIBLE);

        DeleteAccountManager.getInstance().requestDeleteAccount(new ISDKDeleteAccountListener() {
            @Override
            public void onSuccess() {
                LogUtil.info("删号成功");
                // The order is logout, tip, SDK notification, then the success result and finish.
                SgPlatform.getInstance().logout();
                SgPlatform.getInstance().showTipForCode(U8SDK.getInstance().getContext(),
                        SgStateCode.CODE_DELETE_ACCOUNT_SUCCESS.getCode());
                U8SDK.getInstance().onDeleteAccount();
                DeleteAccountActivity.this.setResult(SgPlatform.RESULT_CODE_DELETE_ACCOUNT_SUCCESS);
                DeleteAccountActivity.this.finish();
            }

            @Override
            public void onFailed(int code) {
                LogUtil.info("删号失败 : " + code);
                // Only the progress-bar change is posted to the UI thread. The activity stays open
                // so the user can retry.
                DeleteAccountActivity.this.runOnUiThread(() -> {
                        progressBar.setVisibility(View.INVISIBLE);
                });
                SgPlatform.getInstance().showTipForCode(U8SDK.getInstance().getContext(), code);
            }
        });
    }

    public void onClickClose(View view) {
        setResult(SgPlatform.RESULT_CODE_DELETE_ACCOUNT_FAILED);
        finish();
    }
}
