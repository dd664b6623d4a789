/*
 * Adapts the user plugin API to SgPlatform. Constructing it initialises the platform with the
 * given Activity, and each supported call is forwarded to the platform singleton. submitExtraData
 * also passes its data to DouyinManager. deleteAccount instead starts DeleteAccountActivity from
 * the SDK's current context.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;

import com.u8.sdk.sgsdk.activities.DeleteAccountActivity;
import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.services.DouyinManager;
import com.u8.sdk.utils.Arrays;

public class SgUser extends U8UserAdapter {
	/**
	 * isSupportMethod answers from this list; realNameRegister, postGiftCode and loginCustom are
	 * absent, so it reports false for them.
	 */
	private final String[] supportedMethods = new String[]{"login", "switchLogin", "logout", "submitExtraData",
			"exit", "showAccountCenter", "queryAntiAddiction", "deleteAccount"};

	public SgUser(Activity context) {
		SgPlatform.getInstance().init(context);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}

	@Override
	public void login() {
		SgPlatform.getInstance().login();
	}

	@Override
	public void switchLogin() {
		SgPlatform.getInstance().switchAccount();
	}

	@Override
	public void logout() {
		SgPlatform.getInstance().logout();
	}

	@Override
	public void submitExtraData(UserExtraData extra) {
		// The platform receives the data first, then DouyinManager gets the same object.
		SgPlatform.getInstance().submitExtraData(extra);
		DouyinManager.getInstance().submitExtraData(extra);

	}

	@Override
	public void exit() {
		SgPlatform.getInstance().exitSDK();
	}

	@Override
	public boolean showAccountCenter() {
		SgPlatform.getInstance().showAccountCenter();
		// Returns true whatever the platform did.
		return true;
	}

	/**
	 * Opens the delete-account screen, as the account center's button does.
	 */
	@Override
	public void deleteAccount(String extra) {
		Activity context = U8SDK.getInstance().getContext();
		context.startActivity(new Intent(context, DeleteAccountActivity.class));
	}
}
