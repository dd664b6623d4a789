/*
 * Fallback user implementation: login and switchLogin only write a debug line under the U8SDK tag,
 * and the other operations do nothing.
 */
package com.u8.sdk.impl;

import android.util.Log;

import com.u8.sdk.IUser;
import com.u8.sdk.UserExtraData;

public class SimpleDefaultUserSubtype implements IUser {

    /**
     * Shared by login and switchLogin, so both report through the debug log rather than a
     * listener.
     */
    private void tip(String msg) {
        Log.d("U8SDK", msg);
    }

    @Override
    public void login() {
        // Only logs a message; no login is started and no result is delivered.
        tip("登陆异常");
    }

    @Override
    public void switchLogin() {
        tip("切换账号异常");
    }

    @Override
    public void logout() {
    }

    @Override
    public void exit() {

    }

    @Override
    public boolean showAccountCenter() {
        // Returns true even though no account center is shown.
        return true;
    }

    @Override
    public void submitExtraData(UserExtraData data) {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Returns false for any method name.
        return false;
    }

    @Override
    public void postGiftCode(String code) {

    }

    @Override
    public void deleteAccount(String extra) {

    }

    @Override
    public void loginCustom(String params) {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }
}
