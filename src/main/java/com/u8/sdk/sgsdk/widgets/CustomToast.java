/*
 * Shows a short toast with a custom layout at the top centre, using the SDK's current activity as
 * context.
 */
package com.u8.sdk.sgsdk.widgets;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.ResourceHelper;

public class CustomToast {
    /**
     * <p>
     *     显示一个 Toast
     * </p>
     * @param message 要显示的消息
     */
    public static void show(String message) {
        Activity context = U8SDK.getInstance().getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Ids are looked up by name through ResourceHelper, so R.layout.x_custom_toast must
        // contain a TextView with id text, or setText fails.
        View layout = inflater.inflate(ResourceHelper.getIdentifier(context, "R.layout.x_custom_toast"), null);
        TextView text = layout.findViewById(ResourceHelper.getIdentifier(context, "R.id.text"));
        text.setText(message);
        // A Toast needs a thread with a Looper, so call this from the UI thread.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
