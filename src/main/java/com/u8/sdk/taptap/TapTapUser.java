/*
 * Implements the U8 user interface for TapTap by forwarding init, login, listener and update calls
 * to the shared TapTapSDK instance, and logout calls straight to TapTapLogin; the remaining
 * methods do nothing or return fixed values.
 */
package com.u8.sdk.taptap;

import android.app.Activity;
import android.content.Context;

import com.taptap.sdk.login.TapTapLogin;
import com.u8.sdk.IUserSubtypeTapTap;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.base.IU8SDKListener;

public class TapTapUser implements IUserSubtypeTapTap {
	@Override
	public void submitExtraData(UserExtraData userExtraData) {

	}

	@Override
	public boolean isSupportMethod(String methodName) {
		// Reports every method name as supported, including those with empty bodies.
		return true;
	}

	@Override
	public void initWith(Context context) {
		TapTapSDK.getInstance().initSDKWhenAppCreate(context);
	}

	@Override
	public void login(Activity activity) {
		TapTapSDK.getInstance().login(activity);
	}

	@Override
	public void setListener(IU8SDKListener listener) {
		TapTapSDK.getInstance().setListener(listener);
	}
	@Override
	public void updateGame(Activity activity) {
		TapTapSDK.getInstance().updateGame(activity);
	}

	@Override
	public void exit() {

	}

	@Override
	public void postGiftCode(String code) {

	}

	@Override
	public void switchLogin() {
		// Switching accounts here only logs out; no new login is started.
		TapTapLogin.logout();
	}

	@Override
	public void logout() {
		TapTapLogin.logout();
	}

	@Override
	public boolean showAccountCenter() {
		// Returns false, so no TapTap account center is opened.
		return false;
	}

	@Override
	public void realNameRegister() {

	}

	@Override
	public void queryAntiAddiction() {

	}

	@Override
	public void deleteAccount(String extra) {

	}
}
