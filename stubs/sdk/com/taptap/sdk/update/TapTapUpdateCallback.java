// Stand-in for the TapTap update callback (the TapTap SDK is not served here).
package com.taptap.sdk.update;

public interface TapTapUpdateCallback {
    void onCancel();
}
