/*
 * No-op data-link implementation: every call, including initDataLink, does nothing, so the
 * listener passed in is never invoked and isSupportMethod returns false for any name.
 */
package com.u8.sdk.impl;

import com.u8.sdk.IDYDataLink;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.base.IU8DYDataLinkPluginListener;

public class SimpleDefaultDataLink implements IDYDataLink {

    @Override
    public void initDataLink(IU8DYDataLinkPluginListener u8DYDataLinkPluginListener) {

    }

    @Override
    public void login() {

    }

    @Override
    public void reportGameRole(UserExtraData data) {

    }

    @Override
    public void submitExtraData(UserExtraData data) {

    }

    @Override
    public void clearDouYinAuthInfo() {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
