/*
 * Analytics singleton whose submitUserInfo only logs the data type of the extra data; the activity
 * passed in is not used.
 */
package com.u8.sdk.analytics;

import android.app.Activity;
import android.util.Log;

import com.u8.sdk.UserExtraData;

/**
 * U8 统计
 */
public class UDAgent {
    private static UDAgent instance;

    public static UDAgent getInstance() {
        if (instance == null) {
            instance = new UDAgent();
        }
        return instance;
    }

    public void submitUserInfo(Activity context, UserExtraData data) {
        Log.d("U8SDK", "submitUserInfo dataType:" + data.getDataType());
    }
}
