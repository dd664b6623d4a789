package com.u8.sdk;

/**
 * 所有插件的父接口
 */
public interface IPlugin {

    /**
     * 判断插件是否支持某方法
     */
    boolean isSupportMethod(String methodName);
}
