/*
 * Crash logger: an instance wraps whatever default handler existed when it was created, and the
 * Context passed in is not kept.
 */
package com.u8.sdk.sgsdk.common;

import android.content.Context;

import com.u8.sdk.sgsdk.utils.LogUtil;

/**
 * Logs every uncaught exception, then hands it on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Captured at construction, so the object must be built before it is installed as the default
     * handler; built afterwards, it would capture itself and recurse.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    public CrashHandler(Context context) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        LogUtil.error("crash in thread " + thread.getName(), e);
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
