/*
 * Shows a full-screen real-name verification form for a user whose id and name arrive in the
 * launching intent. Submitting sends the entered name and ID number to RealNameVerify. On success
 * the stored real-name state is set to 1, the platform's one-shot listener is notified, this
 * screen closes and an age-based tip dialog appears. On failure a toast explains why and the form
 * stays open. The back key is consumed, so it cannot close the form.
 */
package com.u8.sdk.sgsdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.u8.sdk.U8SDK;
import com.u8.sdk.sgsdk.common.SgStateCode;
import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.data.RealNameInfo;
import com.u8.sdk.sgsdk.listeners.ISDKRealNameResultListener;
import com.u8.sdk.sgsdk.services.RealNameVerify;
import com.u8.sdk.sgsdk.services.StorageManager;
import com.u8.sdk.sgsdk.utils.EditTextUtil;
import com.u8.sdk.sgsdk.utils.ImmersiveUtils;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.utils.ResourceHelper;
import com.u8.sdk.verify.UToken;

import org.json.JSONException;

public class U8RealNameDialog extends Activity {

    private String userID;
    private String username;
    private EditText textName;
    private EditText textIDCard;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersiveUtils.setImmersiveMode(this);
        // 设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(ResourceHelper.getIdentifier(this, "R.layout.x_rn_verify_dialog"));

        progressBar = findViewById(ResourceHelper.getIdentifier(this, "R.id.x_rn_view_progress"));

        Intent data = getIntent();

        // Both extras are put by showDialog; username is only logged, while userID is sent with
        // the verification request.
        userID = data.getStringExtra("userID");
        username = data.getStringExtra("username");

        LogUtil.info("RealNameDialog 拿到 uid = " + userID + ", username = " + username);

        initUI();
    }

    private void initUI() {

        textName = (EditText) ResourceHelper.getView(this, "R.id.x_rn_realname");
        if (textName != null) {
            EditTextUtil.changeTextSizeDynamic(textName);
        }

        textIDCard = (EditText) ResourceHelper.getView(this, "R.id.x_rn_idcard");
        if (textIDCard != null) {
            EditTextUtil.changeTextSizeDynamic(textIDCard);
        }

        Button btnOK = (Button) ResourceHelper.getView(this, "R.id.x_rn_btn_ok");
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doVerify();
            }
        });
    }

    private void showSuccessTip(RealNameInfo rnInfo) {
        // 提示实名结果信息
        if (SgPlatform.getInstance().rnDialogListener != null) {
            SgPlatform.getInstance().rnDialogListener.onSuccess();
            SgPlatform.getInstance().rnDialogListener = null;
        }

        String title = ResourceHelper.getString(this, "R.string.x_rn_tip_title");
        int age = rnInfo.getAge();
        String content;
        // Age bands are below 8, 8 to 15, 16 to 17, and 18 or over; for example, age 12 fails the
        // first test and passes age < 16, selecting x_rn_tip_over_8.
        if (age < 8) {
            content = ResourceHelper.getString(this, "R.string.x_rn_tip_below_8");
        } else if (age < 16) {
            content = ResourceHelper.getString(this, "R.string.x_rn_tip_over_8");
        } else if (age < 18) {
            content = ResourceHelper.getString(this, "R.string.x_rn_tip_over_16");
        } else {
            content = ResourceHelper.getString(this, "R.string.x_rn_tip_over_18");
        }

        // Uses the SDK context instead of this activity, which dismiss has already finished; the
        // click listener does nothing.
        U8RealNameTipDialog.showDialog(U8SDK.getInstance().getContext(), title, content, true, new U8RealNameTipDialog.IRealNameTipClickListener() {
            @Override
            public void onClicked() {

            }
        });
    }

    private void doVerify() {
        String realName = textName.getText().toString();
        String idCard = textIDCard.getText().toString();

        // Only emptiness is checked locally; the format of the ID number is left to the
        // verification request.
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
            Toast.makeText(this, ResourceHelper.getString(this, "R.string.x_rn_card_toast"), Toast.LENGTH_SHORT).show();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);

        final Activity activity = this;
        RealNameVerify.start(userID, realName, idCard, new ISDKRealNameResultListener() {
            @Override
            public void onRealNameSuccess(RealNameInfo realNameInfo) {

                activity.runOnUiThread(() -> {
                    try {
                        progressBar.setVisibility(View.INVISIBLE);

                        // Runs before dismiss: if it throws JSONException, the catch below logs it
                        // and the screen stays open with no tip shown.
                        StorageManager.getInstance().setRealnameState(1);

                        dismiss();

                        showSuccessTip(realNameInfo);
                    } catch (JSONException e) {
                        LogUtil.error(e);
                    }
                });

            }

            @Override
            public void onRealNameFailed(RealNameInfo realNameInfo) {

                activity.runOnUiThread(() -> {
                    progressBar.setVisibility(View.INVISIBLE);

                    // 重复使用身份证：身份证已经被使用
                    // 实名失败：实名认证失败
                    String tip;
                    // Only the already-used ID card code gets its own message; a null info or any
                    // other code shows the generic failure tip.
                    if (realNameInfo != null && realNameInfo.getCode() == SgStateCode.CODE_ID_CARD_ALREADY_USED.getCode()) {
                        tip = ResourceHelper.getString(U8RealNameDialog.this, "R.string.x_rn_card_used");
                    } else {
                        tip = ResourceHelper.getString(U8RealNameDialog.this, "R.string.x_rn_card_failed");
                    }
                    Toast.makeText(U8RealNameDialog.this, tip, Toast.LENGTH_SHORT).show();
                });
            }
        });

    }


    public void dismiss() {
        finish();
    }

    /**
     * user must be non-null, because its id is read for logging before the intent is built; the
     * activity is started without waiting for a result.
     */
    public static void showDialog(Activity activity, UToken user) {
        LogUtil.info("show realname dialog in uni real name plugin for user:" + user.getUserID());
        Intent intent = new Intent(activity, U8RealNameDialog.class);
        intent.putExtra("userID", user.getUserID());
        intent.putExtra("username", user.getUsername());
        activity.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so pressing them does not close the form.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
