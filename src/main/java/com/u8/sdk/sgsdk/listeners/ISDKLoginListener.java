/*
 * Reports the outcome of a login and keeps cancellation apart from failure, which carries a code.
 */
package com.u8.sdk.sgsdk.listeners;

public interface ISDKLoginListener {
    void onSuccess();
    void onCancel();
    void onFailed(int errorCode);
}
