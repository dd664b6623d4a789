/*
 * Holds the single user plugin and forwards each account action to it. init, run from U8SDK.init,
 * asks PluginFactory for the type-1 class and falls back to SimpleDefaultUserSubtype, so after
 * init the plugin is never null. The null checks matter only for calls made before init.
 */
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.IUser;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.base.PluginFactory;
import com.u8.sdk.impl.SimpleDefaultUserSubtype;

/**
 * Singleton facade over the type-1 user plugin. Each method returns silently while init() has not
 * run.
 */
public class U8User {
    private IUser userPlugin;
    private static U8User instance;

    private U8User() {
    }

    public static U8User getInstance() {
        if (instance == null) {
            instance = new U8User();
        }
        return instance;
    }

    /**
     * 初始用户插件
     */
    public void init() {
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(IUser.PLUGIN_TYPE);

        if (userPlugin == null) {
            // The fallback lets the game's calls go through when no U8_PLUGIN_1 class is listed; a
            // listed class that fails to load still throws from PluginFactory.
            userPlugin = new SimpleDefaultUserSubtype();
        }
    }

    /**
     * 登录
     */
    public void login() {
        if (userPlugin == null) {
            return;
        }

        Log.d("U8SDK", "u8sdk begin to call login...");

        userPlugin.login();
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
     * show account center
     */
    public void showAccountCenter() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.showAccountCenter();
    }

    /**
     * deleteAccount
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
     * submitExtraData
     */
    public void submitExtraData(UserExtraData extraData) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.submitExtraData(extraData);
    }
}
