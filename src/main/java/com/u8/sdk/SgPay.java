/*
 * Pay plugin that gives each payment, already carrying its U8 order id, to SgPlatform together
 * with the SDK's current activity; "pay" is the only method it reports as supported.
 */
package com.u8.sdk;

import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.utils.Arrays;

public class SgPay implements IPay {

    private final String[] supportedMethods = new String[]{"pay"};

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void pay(PayParams data) {
        SgPlatform.getInstance().pay(U8SDK.getInstance().getContext(), data);
    }
}
