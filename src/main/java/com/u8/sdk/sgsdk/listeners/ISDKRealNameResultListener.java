/*
 * Reports a verification result and passes a RealNameInfo on both success and failure.
 */
package com.u8.sdk.sgsdk.listeners;

import com.u8.sdk.sgsdk.data.RealNameInfo;

public interface ISDKRealNameResultListener {
    void onRealNameSuccess(RealNameInfo realNameInfo);
    void onRealNameFailed(RealNameInfo realNameInfo);
}
