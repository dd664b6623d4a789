/*
 * Adapts the login-result callbacks from processLoginResult to the ISDKWeixinListener of a Douyin
 * binding request, passing success and failure codes through unchanged.
 */
package com.u8.sdk.sgsdk.services;

import com.u8.sdk.sgsdk.common.SgStateCode;
import com.u8.sdk.sgsdk.listeners.ISDKLoginListener;
import com.u8.sdk.sgsdk.listeners.ISDKWeixinListener;

class DouyinBindingLoginListener implements ISDKLoginListener {
    final ISDKWeixinListener listener;
    final DouyinManager douyinManager;

    /**
     * Built by DouyinManager.requestDouyinLogin only on the account-binding path; the manager
     * reference is kept alongside the wrapped listener.
     */
    DouyinBindingLoginListener(DouyinManager douyinManager, ISDKWeixinListener listener) {
        this.douyinManager = douyinManager;
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        listener.onSuccess();
    }

    @Override
    public void onFailed(int code) {
        listener.onFailed(code);
    }

    @Override
    public void onCancel() {
        // ISDKWeixinListener has no cancel callback, so a cancel becomes onFailed with CODE_FAIL.
        listener.onFailed(SgStateCode.CODE_FAIL.getCode());
    }
}
