/*
 * Puts an activity's window into edge-to-edge full screen with a transparent status bar.
 */
package com.u8.sdk.sgsdk.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersiveUtils {

    public static void setImmersiveMode(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //设置绘制到刘海区, 针对9.0以上的设备
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);

        } else {
            //Android 9.0以下的沉浸需要在这里设置
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // These layout flags let content extend under the system bars on every version.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);   //全屏状态下，内容区大小不会有变化
        // setStatusBarColor exists only from API 21 onward.
        window.setStatusBarColor(Color.TRANSPARENT);


    }

}
