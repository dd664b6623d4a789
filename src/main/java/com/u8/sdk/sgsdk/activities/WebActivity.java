/*
 * Opens a full-screen, immersive page that loads the address passed in the "url" intent extra into
 * the x_webview WebView.
 */
package com.u8.sdk.sgsdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.u8.sdk.sgsdk.utils.ImmersiveUtils;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.utils.ResourceHelper;

public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersiveUtils.setImmersiveMode(this);
        //设置全屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceHelper.getIdentifier(WebActivity.this, "R.layout.x_webview"));

        String url = getIntent().getStringExtra("url");
        LogUtil.info("url = " + url);

        // If the view cannot be found, nothing is loaded and the layout stays empty.
        WebView webview = (WebView)ResourceHelper.getView(this, "R.id.x_webview");
        if(webview!= null) {
            webview.loadUrl(url);
        }
    }

    /**
     * The View parameter fits the signature Android needs for a handler named in a layout's
     * onClick attribute, and it is not used.
     */
    public void close(View view){
        WebActivity.this.finish();
    }
}
