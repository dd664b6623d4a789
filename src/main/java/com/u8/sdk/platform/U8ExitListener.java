/*
 * Callback that U8Platform.exitSDK invokes right after the user plugin's exit returns.
 */
package com.u8.sdk.platform;

/**
 * 退出游戏回调
 */
public interface U8ExitListener {
    void onGameExit();
}
