/*
 * Pending account actions with integer codes. The binding codes 7, 8 and 9 match the AuthType
 * values for the same providers.
 */
package com.u8.sdk.sgsdk.common;

public enum SdkState {
    TO_SWITCH_ACCOUNT(1),
    TO_BINDING_PHONE(2),
    TO_BINDING_WECHAT(3),
    TO_BINDING_QQ(4),
    TO_BINDING_TAPTAP(7),
    TO_BINDING_DOUYIN(8),
    TO_BINDING_HYKB(9);

    private final int code ;

    public int getCode() {
        return code;
    }

    SdkState(int code) {
        this.code = code;
    }


    /**
     * This overloads equals for an int and leaves equals(Object) unchanged.
     */
    public boolean equals(int state){
        return this.code == state;
    }
}
