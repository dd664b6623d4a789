/*
 * Reports the result of deleting an account, with an integer error code on failure.
 */
package com.u8.sdk.sgsdk.listeners;

public interface ISDKDeleteAccountListener {
    void onSuccess();

    void onFailed(int errorCode);
}
