/*
 * Receives WeChat payment results delivered back to the app and turns each result code into
 * exactly one SgPlatform pay outcome. Both onCreate and onNewIntent pass the current intent to the
 * IWXAPI instance, which calls back onReq or onResp on this activity. onResp reports success,
 * failure or cancel and then always finishes the activity, so each response closes it.
 */
package com.u8.sdk.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.u8.sdk.sgsdk.R;
import com.u8.sdk.sgsdk.common.SgStateCode;
import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.services.PayActionManager;
import com.u8.sdk.sgsdk.services.WxManager;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.utils.ResourceHelper;

import java.util.Timer;

/**
 * 微信支付回调activity
 *
 */
public class WXPayResultActivity extends Activity implements IWXAPIEventHandler {
	private String lastUserID;

	private Timer wxpayTimer;
	private int times;
	
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.info("WXpayResultActivity.onCreate()");
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.x_wx_pay_result"));
        // The API is built with the app id from WxManager here, and onNewIntent depends on it
        // already being set.
        api = WXAPIFactory.createWXAPI(this, WxManager.getInstance().getWxAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest intent rather
        // than the launch intent.
        setIntent(intent);
        LogUtil.info("WXpayResultActivity.onNewIntent() " + intent);
        api.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
    	LogUtil.info("WXPayResultActivity.onReq()" + req);
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
    	LogUtil.info("WXPayResultActivity.onResp() code " + resp.errCode + " : " + resp.errStr);
    	try {
            switch (resp.errCode) {

                case BaseResp.ErrCode.ERR_OK:
                    // Success is reported with the last stored pay data before paySuccess notifies
                    // listeners.
                    PayActionManager.getInstance().PaySuccessReport(SgPlatform.getInstance().getLastPayData(), "WxPay");
                    SgPlatform.getInstance().paySuccess();
                    break;

                case BaseResp.ErrCode.ERR_COMM:
                    // A dialog shows the error code formatted into the string resource, and the
                    // result is then reported as a failure with CODE_ORDER_ERROR.
                    AlertDialog.Builder build = new AlertDialog.Builder(this);
                    build.setTitle("提示");
                    build.setMessage(getString(R.string.pay_result_callback_msg, String.valueOf(resp.errCode)));
                    build.show();
                    SgPlatform.getInstance().payFail(SgStateCode.CODE_ORDER_ERROR.getCode());
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    SgPlatform.getInstance().payCancel();
                    break;

                // Any other code, such as ERR_AUTH_DENIED, also ends as a failure with the same
                // CODE_ORDER_ERROR.
                default:
                    SgPlatform.getInstance().payFail(SgStateCode.CODE_ORDER_ERROR.getCode());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Running finish in finally closes the activity even if a report call throws.
            finish();
        }
    }
}
