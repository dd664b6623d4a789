/*
 * Follows a QQ operation from its start to its end, with SDK errors arriving as a UiError.
 */
package com.u8.sdk.sgsdk.listeners;

import com.tencent.tauth.UiError;

public  interface ISDKQQListener {
    void start();
    void onSuccess();
    void onCancel();
    void onError(UiError error);
    void onFailed();
}
