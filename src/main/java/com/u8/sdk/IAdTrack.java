/*
 * Declares the contract for an ad-tracking plugin: device type, OAID lookup and
 * pre-initialisation, and tracking parameters, optionally tied to an order id.
 */
package com.u8.sdk;

import android.content.Context;

import java.io.IOException;

public interface IAdTrack extends IPlugin{
    /**
     * Type 13 differs from the other plugin constants in this package.
     */
    int PLUGIN_TYPE = 13;
    /**
     * 获取当前的设备信息
     */
    String getDeviceType();

    String getOaid(Context mContext);

    /**
     * 获取追踪参数
     */
    String getTrackParams(Context mContext);

    String getTrackInfo(Context mContext,String orderId);

    /**
     * 预初始化OAID
     */
    void preInitOaid(Context mContext) throws IOException;


}
