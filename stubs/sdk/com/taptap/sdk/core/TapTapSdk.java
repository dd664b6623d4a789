// Stand-in for the TapTap SDK's entry (the TapTap SDK is not served here): init logs its options
// under the tag "TapTap".
package com.taptap.sdk.core;

import android.content.Context;
import android.util.Log;

public class TapTapSdk {
    public static void init(Context context, TapTapSdkOptions sdkOptions) {
        Log.i("TapTap", "init clientId=" + sdkOptions.clientId + " region=" + sdkOptions.region);
    }
}
