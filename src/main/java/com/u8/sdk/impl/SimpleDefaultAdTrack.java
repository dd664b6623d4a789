/*
 * Fallback ad-tracking implementation that does no device work and returns fixed placeholder
 * values.
 */
package com.u8.sdk.impl;

import android.content.Context;

import com.u8.sdk.IAdTrack;

public class SimpleDefaultAdTrack implements IAdTrack {

    @Override
    public void preInitOaid(Context context) {

    }

    @Override
    public String getOaid(Context context) {
        return "unknow";
    }

    @Override
    public String getDeviceType() {
        return "oaid";
    }

    @Override
    public String getTrackParams(Context context) {
        return "{}";
    }

    @Override
    public String getTrackInfo(Context context, String orderId) {
        // Returns null rather than an empty string, so there is no track info for any order.
        return null;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports every method name as supported, unlike the other defaults, which answer false.
        return true;
    }
}
