/*
 * General success or failure callback, with an integer error code on failure.
 */
package com.u8.sdk.sgsdk.listeners;

public interface ISDKListener {
    void onSuccess();
    void onFailed(int errorCode);
}
