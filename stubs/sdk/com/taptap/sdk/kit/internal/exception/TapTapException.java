// Stand-in for the TapTap SDK's error (the TapTap SDK is not served here).
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {
    public TapTapException(String message) {
        super(message);
    }
}
