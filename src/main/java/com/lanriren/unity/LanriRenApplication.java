/*
 * Application class that installs MultiDex once the base context is attached, so secondary dex
 * files can load.
 */
package com.lanriren.unity;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.u8.sdk.U8Application;

public class LanriRenApplication extends U8Application {

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
}
