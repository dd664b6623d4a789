/*
 * Reports authentication success or failure, with no detail given on failure.
 */
package com.u8.sdk.sgsdk.listeners;

public interface ISDKAuthListener {
    void onAuthSuccess();
    void onAuthFail();
}
