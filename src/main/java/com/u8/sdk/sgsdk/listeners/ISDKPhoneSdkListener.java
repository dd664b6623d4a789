/*
 * Reports success or failure of a phone step, with no error detail given.
 */
package com.u8.sdk.sgsdk.listeners;

public interface ISDKPhoneSdkListener {
    void onSuccess();

    void onFailed();
}
