/*
 * No-op implementation of the TapTap user subtype: every action, from login to realNameRegister,
 * is ignored and the listener is not stored.
 */
package com.u8.sdk.impl;

import android.app.Activity;
import android.content.Context;

import com.u8.sdk.IUserSubtypeTapTap;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.base.IU8SDKListener;

public class SimpleTapTapDefaultUserSubtype implements IUserSubtypeTapTap {

    @Override
    public void initWith(Context context) {
    }

    /**
     * The Activity is not used, and no login result is raised.
     */
    public void login(Activity activity) {
        
    }

    public void switchLogin() {
        
    }

    public void logout() {
        
    }

    public void exit() {
        
    }

    public boolean showAccountCenter() {
        
        // Returns false, whereas the default user implementation returns true for the same call.
        return false;
    }

    public void submitExtraData(UserExtraData data) {
        
    }

    @Override
    public void queryAntiAddiction() {
        
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Answers false for every method name, like the other empty subtypes.
        return false;
    }

    @Override
    public void setListener(IU8SDKListener listener) {
        
    }

    @Override
    public void updateGame(Activity activity) {

    }

    @Override
    public void postGiftCode(String giftCode) {

    }

    @Override
    public void deleteAccount(String extra) {

    }

    @Override
    public void realNameRegister() {

    }
}
