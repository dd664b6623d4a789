/*
 * Lets the user pick a payment method for the order held by SgPlatform.getLastPayData, and shows
 * its price with a currency symbol. Each wallet button passes that order to WxManager or
 * AlipayManager along with a fresh callback. The callback reports success, failure or cancel to
 * SgPlatform and then closes the screen. The payed flag records whether a wallet request has
 * started, and this decides whether back reports a cancel.
 */
package com.u8.sdk.sgsdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.u8.sdk.PayParams;
import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.listeners.ISDKPayListener;
import com.u8.sdk.sgsdk.services.AlipayManager;
import com.u8.sdk.sgsdk.services.WxManager;
import com.u8.sdk.sgsdk.utils.ImmersiveUtils;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.utils.ResourceHelper;

public class PayActivity extends Activity {
    private boolean payed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception while building the screen, such as a missing amount view, is logged. The
        // screen then stays up without the amount.
        try {
            ImmersiveUtils.setImmersiveMode(this);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(ResourceHelper.getIdentifier(this, "R.layout.x_pay"));
            PayParams data = SgPlatform.getInstance().getLastPayData();
            if (data != null) {
                TextView tvPayAmount = (TextView) ResourceHelper.getView(this, "R.id.x_pay_amount");
                String currency = ResourceHelper.getString(this, "R.string.x_currency_symbol_yuan");
                // Symbol and price are joined with no separator. For example, a price of 6 shows
                // as the symbol directly followed by 6.
                String priceFormat = String.format("%s%s", currency, data.getPrice());
                tvPayAmount.setText(priceFormat);
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A new listener is made for each request. Each outcome is reported to SgPlatform once, and
     * then this activity finishes.
     */
    private ISDKPayListener newCallback(){
        return new ISDKPayListener(){
            @Override
            public void onSuccess(String cpOrderId) {
                SgPlatform.getInstance().paySuccess();
                PayActivity.this.finish();
            }
            @Override
            public void onFailed(int status) {
                SgPlatform.getInstance().payFail(status);
                PayActivity.this.finish();
            }
            @Override
            public void onCancel() {
                SgPlatform.getInstance().payCancel();
                PayActivity.this.finish();
            }
        };
    }

    public void clickWxpayBtn(View view) {
        PayParams data = SgPlatform.getInstance().getLastPayData();
        if (data == null) {
            LogUtil.error("sdk pay data is null");
            return;
        }

        // Set before the request starts, so a later back press does not also report a cancel.
        payed = true;
        WxManager.getInstance().requestPay(this, data, newCallback());
    }

    public void clickAlipayBtn(View view) {
        PayParams data = SgPlatform.getInstance().getLastPayData();
        if (data == null) {
            LogUtil.error("sdk pay data is null");
            return;
        }

        payed = true;
        AlipayManager.getInstance().requestPay(this, data, newCallback());
    }

    public void close(View view) {
        // Close reports a cancel whether or not a wallet request has started.
        SgPlatform.getInstance().payCancel();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Once a wallet request is under way (payed), its callback reports the outcome, so backing
        // out reports nothing. Otherwise backing out counts as a cancel.
        if (payed) {
            payed = false;
        } else {
            SgPlatform.getInstance().payCancel();
        }
        finish();
    }
}
