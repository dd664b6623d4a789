/*
 * Signals success only to its caller and defines no failure or cancel callback.
 */
package com.u8.sdk.sgsdk.listeners;

public interface ISDKRNDialogListener {
    void onSuccess();
}
