/*
 * Bridges the U8 SDK to the TapTap client SDK through one lazily created shared instance.
 * Initialization reads the client id and token from the U8 SDK params and starts TapTap. Login
 * requests two scopes and reports the outcome to the stored U8 listener as a JSON string, so
 * setListener is expected to run before login.
 */
package com.u8.sdk.taptap;

import android.app.Activity;
import android.content.Context;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.update.TapTapUpdate;
import com.taptap.sdk.update.TapTapUpdateCallback;
import com.u8.sdk.U8SDK;
import com.u8.sdk.base.IU8SDKListener;
import com.u8.sdk.log.Log;

import org.json.JSONObject;

public class TapTapSDK {

	private static TapTapSDK instance;

	/**
	 * Receives login results and cancellations; it is set by setListener and read inside the login
	 * callbacks.
	 */
	private IU8SDKListener mU8sdkListener;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static TapTapSDK getInstance() {

		if (instance == null) {
			instance = new TapTapSDK();
		}

		return instance;
	}

	public void initSDKWhenAppCreate(Context context) {
		Log.d("SGSDK","TapTap:initSDKWhenAppCreate");

		try{
			// Both values come from the U8 SDK params; a failure here or in init is only logged,
			// which leaves TapTap uninitialized.
			String clientId = U8SDK.getInstance().getSDKParams().getString("TapTap_CLIENT_ID");
			String clientToken = U8SDK.getInstance().getSDKParams().getString("TapTap_CLIENT_TOKEN");
			TapTapSdkOptions options = new TapTapSdkOptions(clientId, clientToken, 0);
			options.setEnableLog(true);
			Log.d("SGSDK","TapTap:initSDKWhenAppCreate1");
			TapTapSdk.init(context, options);
			Log.d("SGSDK","TapTap:initSDKWhenAppCreate2");
		}catch (Exception e){
			Log.e("SGSDK", e.getMessage());
		}
	}
	public void updateGame(Activity activity) {
		TapTapUpdate.updateGame(activity,new TapTapUpdateCallback(){

			@Override
			public void onCancel() {
				// 玩家（或系统）取消更新回调
			}
		});
	}
	public void setListener(IU8SDKListener listener) {
		mU8sdkListener = listener;
	}

	public void login(Activity activity) {
		Log.d("SGSDK","taptap login");

		String[] permissions = new String[]{
				"public_profile",
				"basic_info"
		};

		// The result arrives asynchronously in exactly one of the three callbacks below.
		TapTapLogin.loginWithScopes(activity, permissions, new TapTapCallback<TapTapAccount>() {
			@Override
			public void onSuccess(TapTapAccount account) {
				JSONObject json = new JSONObject();
				try {
					json.put("kId", account.getAccessToken().getKid());
					json.put("macKey", account.getAccessToken().getMacKey());
					// A code of 1 marks success and is sent with the token's kId and macKey, while
					// a failure sends code 0 alone.
					json.put("code", 1);
					mU8sdkListener.onLoginResult(json.toString());
				}catch (Exception e)
				{

					Log.e("SGSDK", e.getMessage());
				}
			}

			@Override
			public void onFail(TapTapException exception) {
				JSONObject json = new JSONObject();
				try {
					json.put("code", 0);
					mU8sdkListener.onLoginResult(json.toString());
				}catch (Exception e)
				{

					Log.e("SGSDK", e.getMessage());
				}
			}

			@Override
			public void onCancel() {
				// Cancellation goes through onLoginCancel instead of onLoginResult.
				mU8sdkListener.onLoginCancel();
			}
		});
	}

	public void logout() {
		TapTapLogin.logout();
	}

	
}
