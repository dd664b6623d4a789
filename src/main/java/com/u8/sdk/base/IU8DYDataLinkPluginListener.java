/*
 * Listener for the data-link flow; both getDouYinAuthInfo and onSuccess take the same auth
 * callback to report results through.
 */
package com.u8.sdk.base;

public interface IU8DYDataLinkPluginListener {
    void getDouYinAuthInfo(IU8DYDataLinkPluginGetAuthCallBack callback);

    void onSuccess(String channelId, IU8DYDataLinkPluginGetAuthCallBack callback);

    void onFailed();

    void onCancel();

}
