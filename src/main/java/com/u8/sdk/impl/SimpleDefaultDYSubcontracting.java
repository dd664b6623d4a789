/*
 * Fallback subcontracting implementation that reports channel "0" and treats every method as
 * unsupported.
 */
package com.u8.sdk.impl;

import com.u8.sdk.IDYSubcontracting;

public class SimpleDefaultDYSubcontracting implements IDYSubcontracting {

    @Override
    public String getDouYinChannel() {
        return "0";
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
