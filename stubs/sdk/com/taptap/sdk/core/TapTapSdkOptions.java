// Stand-in for TapTap SDK options (the TapTap SDK is not served here).
package com.taptap.sdk.core;

public class TapTapSdkOptions {
    final String clientId;
    final int region;

    public TapTapSdkOptions(String clientId, String clientToken, int region) {
        this.clientId = clientId;
        this.region = region;
    }

    public void setEnableLog(boolean enableLog) {
    }
}
