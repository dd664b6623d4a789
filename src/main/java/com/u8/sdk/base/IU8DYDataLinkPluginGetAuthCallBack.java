/*
 * Callback that receives either a client key and union id on success, or a failure with no data.
 */
package com.u8.sdk.base;

public interface IU8DYDataLinkPluginGetAuthCallBack {
    void onSuccess(String clientKey, String unionId);

    void onFailed();
}
