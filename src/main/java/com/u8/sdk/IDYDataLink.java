/*
 * Plugin contract for a Douyin data link: it takes a listener through initDataLink, then handles
 * login, role reporting, extra-data submission and clearing stored auth.
 */
package com.u8.sdk;

import com.u8.sdk.base.IU8DYDataLinkPluginListener;

/**
 * 抖音数链
 */
public interface IDYDataLink extends IPlugin{
    int PLUGIN_TYPE = 10;
    void initDataLink(IU8DYDataLinkPluginListener u8DYDataLinkPluginListener);

    void reportGameRole(UserExtraData data);

    void clearDouYinAuthInfo();

    void login();

    void submitExtraData(UserExtraData data);
}
