/*
 * Thin wrapper over android.util.Log that sends every message under the single tag SGSDK, with one
 * method per log level.
 */
package com.u8.sdk.sgsdk.utils;

import android.util.Log;

public class LogUtil {
    
    private static final String tag = "SGSDK";
    
    public static void verbose(String msg) {
        Log.v(tag, msg);
    }
    
    public static void debug(String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(tag, msg);
    }

    public static void warning(String msg) {
        Log.w(tag, msg);
    }

    public static void error(String msg) {
        Log.e(tag, msg);
    }

    /**
     * The throwable's own message becomes the log text, and that message can be null.
     */
    public static void error(Throwable e) {
        Log.e(tag, e.getMessage(), e);
    }

    public static void error(String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
