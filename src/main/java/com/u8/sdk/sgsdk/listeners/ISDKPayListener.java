/*
 * Reports a payment outcome: success carries the order id, and failure carries an error code.
 */
package com.u8.sdk.sgsdk.listeners;

public interface ISDKPayListener {

    void onSuccess(String orderId);

    void onCancel();

    void onFailed(int errorCode);
}
