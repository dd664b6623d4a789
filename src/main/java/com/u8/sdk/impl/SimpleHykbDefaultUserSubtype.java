/*
 * No-op implementation of the Hykb user subtype: initialization, the listener, login and logout
 * are all ignored.
 */
package com.u8.sdk.impl;

import android.app.Activity;
import android.content.Context;

import com.u8.sdk.IUserSubtypeHykb;
import com.u8.sdk.base.IU8SDKListener;

public class SimpleHykbDefaultUserSubtype implements IUserSubtypeHykb {

    @Override
    public void initWith(Context context) {

    }

    /**
     * The listener is discarded, so no login result is ever delivered.
     */
    @Override
    public void setListener(IU8SDKListener listener) {

    }

    @Override
    public void login(Activity activity) {

    }

    @Override
    public void logout() {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Answers false for every method name.
        return false;
    }
}
