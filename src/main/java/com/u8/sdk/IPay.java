package com.u8.sdk;

/**
 * 支付插件接口
 */
public interface IPay extends IPlugin {
    /**
     * Must stay different from the other PLUGIN_TYPE values (1, 9 to 13).
     */
    int PLUGIN_TYPE = 2;

    /** 支付
     *
     * @param data : 支付参数，已带U8服务器的订单号
     */
    void pay(PayParams data);
}
