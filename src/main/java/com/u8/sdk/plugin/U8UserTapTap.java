/*
 * Wraps one TapTap user plugin behind a lazily created singleton. init loads the plugin through
 * PluginFactory and falls back to SimpleTapTapDefaultUserSubtype. The login, account,
 * anti-addiction, gift-code and update methods forward straight to that plugin, and each does
 * nothing if init has not run yet. submitExtraData is the one method that adds steps of its own.
 * It first reports the data to UDAgent when U8 analytics is on, and for data type 3 it asks U8Pay
 * to recheck failed orders before the plugin gets the data.
 */
package com.u8.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.u8.sdk.IUserSubtypeTapTap;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.analytics.UDAgent;
import com.u8.sdk.base.IU8SDKListener;
import com.u8.sdk.base.PluginFactory;
import com.u8.sdk.impl.SimpleTapTapDefaultUserSubtype;

public class U8UserTapTap {
    private IUserSubtypeTapTap userPlugin;
    private static U8UserTapTap instance;

    private U8UserTapTap() {
    }

    public static U8UserTapTap getInstance() {
        // Built on the first request, so later callers share this instance and its userPlugin
        // field.
        if (instance == null) {
            instance = new U8UserTapTap();
        }
        return instance;
    }

    /**
     * deleteAccount
     *
     * @param extra extra
     */
    public void deleteAccount(String extra) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.deleteAccount(extra);
    }

    /**
     * exit
     */
    public void exit() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.exit();
    }

    /**
     * real name register
     */
    public void realNameRegister() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.realNameRegister();
    }

    /**
     * query anti addiction
     */
    public void queryAntiAddiction() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.queryAntiAddiction();
    }

    /**
     * switch login
     */
    public void switchLogin() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.switchLogin();
    }

    /**
     * show account center
     */
    public void showAccountCenter() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.showAccountCenter();
    }

    /**
     * postGiftCode
     */
    public void postGiftCode(String content) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.postGiftCode(content);
    }

    /**
     * 初始用户插件
     */
    public void init() {
        // The cast throws ClassCastException if the factory returns an object of another type. A
        // null result falls through to the default below.
        userPlugin = (IUserSubtypeTapTap) PluginFactory.getInstance().initPlugin(IUserSubtypeTapTap.PLUGIN_TYPE);

        // After this fallback userPlugin is not null, so the guards in the other methods only skip
        // calls made before init.
        if (userPlugin == null) {
            userPlugin = new SimpleTapTapDefaultUserSubtype();
        }
    }

    /**
     * initWith
     */
    public void initWith(Context context) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.initWith(context);
    }

    /**
     * set listener
     *
     * @param listener listener
     */
    public void setListener(IU8SDKListener listener) {
        if (userPlugin == null) {
            return;
        }

        Log.d("U8SDK", "u8sdk setListener");

        userPlugin.setListener(listener);
    }

    public void updateGame(Activity activity) {
        if (userPlugin == null) {
            return;
        }

        Log.d("U8SDK", "u8sdk updateGame");

        userPlugin.updateGame(activity);
    }


    /**
     * 登录
     */
    public void login(final Activity activity) {
        if (userPlugin == null) {
            return;
        }

        Log.d("U8SDK", "u8sdk begin to call login...");

        userPlugin.login(activity);
    }

    /**
     * 注销
     */
    public void logout() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.logout();
    }

    /**
     * submitExtraData
     */
    public void submitExtraData(final UserExtraData extraData) {
        // Returning here also skips the analytics report and the failed-order check, not just the
        // plugin call.
        if (userPlugin == null) {
            return;
        }

        // The analytics report happens before the plugin sees the data. It uses the SDK's global
        // context, not an activity.
        if (U8SDK.getInstance().isUseU8Analytics()) {
            UDAgent.getInstance().submitUserInfo(
                    U8SDK.getInstance().getContext(), extraData);
        }

        // Only data type 3 triggers U8Pay.checkFailedOrders, and every other type goes straight to
        // the plugin. extraData must not be null, or getDataType throws.
        if (extraData.getDataType() == 3) {
            U8Pay.getInstance().checkFailedOrders();
        }

        userPlugin.submitExtraData(extraData);
    }

    /**
     * 判断用户插件是否支持该功能
     *
     * @return true 支持该功能，反之不支持
     */
    public boolean isSupport(String methodName) {
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isSupportMethod(methodName);
    }
}
