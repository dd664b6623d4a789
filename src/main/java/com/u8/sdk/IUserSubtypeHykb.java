/*
 * Plugin contract for a user-login subtype: context initialisation, listener registration,
 * Activity-based login, and logout.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Context;

import com.u8.sdk.base.IU8SDKListener;

public interface IUserSubtypeHykb extends IPlugin {
    int PLUGIN_TYPE = 11;

    void initWith(Context context);

    void setListener(IU8SDKListener u8SDKListener);

    void login(Activity activity);

    void logout();
}
