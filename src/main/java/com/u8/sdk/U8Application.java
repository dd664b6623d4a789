package com.u8.sdk;

import android.app.Application;

/**
 * Application base of games that use the U8 SDK.
 */
public class U8Application extends Application {
}
