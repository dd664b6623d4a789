/*
 * Reports whether a code request succeeded and gives an integer error code on failure.
 */
package com.u8.sdk.sgsdk.listeners;

public interface ISDKAuthCodeListener {
    void onSuccess();
    void onFailed(int errorCode);
}
