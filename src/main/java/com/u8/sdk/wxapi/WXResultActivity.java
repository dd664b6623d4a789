/*
 * Handles WeChat responses for login and sharing. onCreate hands the intent to IWXAPI and
 * registers an auth listener with SgPlatform that closes the activity once authentication
 * succeeds. A successful auth response sends its code to WxManager.requestWxLogin, and that
 * callback either completes a WeChat binding or reports a channel login success. The shared
 * authListener field is unregistered and set to null by both finishAndCleanListener and onDestroy,
 * so it is removed only once. Failed or cancelled responses close the activity, and only auth
 * responses report channelLoginCancel.
 */
package com.u8.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.u8.sdk.sgsdk.common.SdkState;
import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.listeners.ISDKAuthListener;
import com.u8.sdk.sgsdk.listeners.ISDKWeixinListener;
import com.u8.sdk.sgsdk.services.WxManager;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.utils.ResourceHelper;

import java.util.Timer;

/**
 * 微信登陆及分享结果回调
 */
public class WXResultActivity extends Activity implements IWXAPIEventHandler{
	private String lastUserID;

	private Timer wxpayTimer;
	private int times;
	
    private IWXAPI api;
    private ISDKAuthListener authListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.x_wx_login_result"));
        api = WXAPIFactory.createWXAPI(this, WxManager.getInstance().getWxAppId());
        api.handleIntent(getIntent(), this);

        //监听登录
        if (authListener == null) {
            // Only success closes the activity. onAuthFail does nothing, so the activity stays
            // open.
            authListener = new ISDKAuthListener() {
                @Override
                public void onAuthSuccess() {
                    finishAndCleanListener();
                }
                @Override
                public void onAuthFail() {}
            };
            SgPlatform.getInstance().addAuthListener(authListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This covers destruction that did not pass through finishAndCleanListener, so the
        // listener is not left registered with SgPlatform.
        if(authListener != null){
            SgPlatform.getInstance().removeAuthListener(authListener);
            authListener = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
    	LogUtil.info("WXResultActivity.onReq()" + req);
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
    	LogUtil.info("WXResultActivity.onResp() code= " + resp.errCode + ", errStr= " + resp.errStr);

    	// The type tells an auth response (COMMAND_SENDAUTH) apart from a share response
    	// (COMMAND_SENDMESSAGE_TO_WX).
    	int type = resp.getType();

    	if(resp.errCode == BaseResp.ErrCode.ERR_OK){
    		if(type == ConstantsAPI.COMMAND_SENDAUTH){
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                //发起登陆
                WxManager.getInstance().requestWxLogin(authResp.code, new ISDKWeixinListener() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // In the TO_BINDING_WECHAT state, the state is cleared to null and
                                // RESULT_CODE_BINDING_SUCCESS is set for the caller. In any other
                                // state the login counts as a channel login success.
                                if(SgPlatform.getInstance().getSdkState() == SdkState.TO_BINDING_WECHAT){
                                    //是在绑定逻辑中登陆
                                    SgPlatform.getInstance().setSdkState(null);
                                    // 微信绑定成功的结果码
                                    setResult(SgPlatform.RESULT_CODE_BINDING_SUCCESS);
                                }else{
                                    //独立运行中，微信登陆通道成功
                                    SgPlatform.getInstance().channelLoginSuccess();
                                }
                                finishAndCleanListener();
                            }
                        });
                    }
                    @Override
                    public void onFailed(int errCode) {
                    	// The activity is finished first, then a tip for errCode is shown using
                    	// this activity as context, and the failure is reported. This path is not
                    	// wrapped in runOnUiThread.
                    	finishAndCleanListener();
                        SgPlatform.getInstance().showTipForCode(WXResultActivity.this, errCode);
                        SgPlatform.getInstance().channelLoginFail();
                    }
                });
			}else if(type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
                // A successful share only logs and closes, with no SgPlatform callback.
                LogUtil.info("分享成功");
                finishAndCleanListener();
			}
    		
        } else {
            // Cancel and denial differ only in the log line. Both fall through to the same close
            // and report.
            if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
            	LogUtil.info("[微信登录] 用户取消授权");
            }else if(resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED){
            	LogUtil.info("[微信登录] 用户拒绝授权");
            }

            finishAndCleanListener();

            // A failed share closes silently. Any failed auth, whether cancelled, denied or
            // another error, is reported as channelLoginCancel.
            if(type == ConstantsAPI.COMMAND_SENDAUTH){
                SgPlatform.getInstance().channelLoginCancel();
            }
    	}
    }

    /**
     * The null check lets repeated calls only call finish, without removing the listener twice.
     */
    private void finishAndCleanListener(){
	    if(authListener != null){
            SgPlatform.getInstance().removeAuthListener(authListener);
            authListener = null;
        }
        finish();
    }
}
