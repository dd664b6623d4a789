/*
 * Reports whether a WeChat operation succeeded, with an integer error code on failure.
 */
package com.u8.sdk.sgsdk.listeners;

public interface ISDKWeixinListener {

    void onSuccess();
    void onFailed(int errorCode);
}
