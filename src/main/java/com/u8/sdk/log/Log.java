/*
 * Static debug and error logging for the U8 layer; each call goes to android.util.Log with the
 * same tag.
 */
package com.u8.sdk.log;

/**
 * android.util.Log for the U8 layer; a null message is logged as "null".
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
