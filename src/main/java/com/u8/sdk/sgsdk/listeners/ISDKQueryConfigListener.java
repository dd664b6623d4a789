/*
 * Signals that a configuration query has finished and defines no failure callback.
 */
package com.u8.sdk.sgsdk.listeners;

public interface ISDKQueryConfigListener {
    void onSuccess();
}
