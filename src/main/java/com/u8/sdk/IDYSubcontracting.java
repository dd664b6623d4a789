/*
 * Plugin contract that only exposes the Douyin channel number.
 */
package com.u8.sdk;

/**
 * 抖音平台子类型
 */
public interface IDYSubcontracting extends IPlugin{
    int PLUGIN_TYPE = 12;

    /**
     * 获取抖音的渠道号
     */
    String getDouYinChannel();
}
