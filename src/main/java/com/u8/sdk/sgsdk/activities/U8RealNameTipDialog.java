/*
 * Shows a modal tip dialog with a title, body text and one button. The static showDialog creates
 * the dialog with the x_rn_verify_dialog style, fills its fields and then calls doShow, so those
 * fields must be set before doShow runs. The canDismiss flag decides both the button label and the
 * button's behavior. When it is true, the button reads the OK string and closes the dialog before
 * it calls the listener. When it is false, the button reads the exit string and leaves the dialog
 * open, so the listener must handle what happens next.
 */
package com.u8.sdk.sgsdk.activities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.utils.ResourceHelper;

public class U8RealNameTipDialog {

    private Activity context;
    private Dialog dialog;

    private String title;
    private String content;
    private boolean canDismiss;
    private IRealNameTipClickListener clickListener;

    /**
     * The back key and touches outside cannot close the dialog, so it closes only through dismiss.
     */
    public U8RealNameTipDialog(Activity context, int theme) {
        this.context = context;
        dialog = new Dialog(context, theme);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The layout is set on the window after show(), and each view is looked up by resource name
     * only after that, so the lookups find the views of the inflated layout.
     */
    private void doShow() {
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(ResourceHelper.getIdentifier(context, "R.layout.x_rn_tip_layout"));

        Button btnOK = (Button)ResourceHelper.getViewByWindow(window, "R.id.x_rn_ok");
        if(canDismiss) {
            btnOK.setText(ResourceHelper.getString(context, "R.string.x_rn_tip_ok"));
        }else {
            btnOK.setText(ResourceHelper.getString(context, "R.string.x_rn_tip_exit"));
        }
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With canDismiss false the dialog stays on screen, but the listener is still
                // called.
                if(canDismiss){
                    dismiss();
                }
                if(clickListener!= null){
                    clickListener.onClicked();
                }
            }
        });

        TextView txtContent = (TextView)ResourceHelper.getViewByWindow(window, "R.id.x_rn_tip_content");
        txtContent.setText(content);

        TextView txtTitle = (TextView)ResourceHelper.getViewByWindow(window, "R.id.x_rn_tip_title");
        txtTitle.setText(title);
    }

    /**
     * Each call builds and shows a new dialog, and no reference to it is returned to the caller.
     */
    public static void showDialog(Activity context, String title, String content, boolean canDismiss, IRealNameTipClickListener onClicked){
        U8RealNameTipDialog dialog = new U8RealNameTipDialog(context, ResourceHelper.getIdentifier(context, "R.style.x_rn_verify_dialog"));
        dialog.title = title;
        dialog.content = content;
        dialog.canDismiss = canDismiss;
        dialog.clickListener = onClicked;

        dialog.doShow();
    }

    /**
     * Any exception thrown while closing the dialog is logged rather than passed to the caller.
     */
    public void dismiss() {
        if(dialog!= null){
            try {
                dialog.dismiss();
            } catch (Exception e) {
                LogUtil.error(e);
            }
        }
    }

    static public interface IRealNameTipClickListener {
        void onClicked();
    }
}
