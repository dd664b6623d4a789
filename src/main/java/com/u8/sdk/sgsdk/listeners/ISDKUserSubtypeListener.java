/*
 * Reports a subtype operation's outcome and keeps cancellation apart from a coded failure.
 */
package com.u8.sdk.sgsdk.listeners;

public interface ISDKUserSubtypeListener {
    void onSuccess();
    void onCancel();
    void onFailed(int errorCode);
}
