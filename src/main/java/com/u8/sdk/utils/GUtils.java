/*
 * Two static helpers: one starts a Runnable on a new thread of its own, and the other reads the
 * device's ANDROID_ID setting through the context's content resolver.
 */
package com.u8.sdk.utils;

import android.content.Context;
import android.provider.Settings;

public class GUtils {

    /**
     * 在新线程中执行（网络请求等耗时操作）
     */
    public static void runInThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    /**
     * 设备ID（ANDROID_ID）
     */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
