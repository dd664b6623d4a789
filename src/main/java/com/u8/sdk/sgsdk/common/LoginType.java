/*
 * Login methods, each with a fixed integer code that equals(int) compares against a raw number.
 */
package com.u8.sdk.sgsdk.common;

public enum LoginType {
    PHONE(1),WECHAT(2),QQ(3),USERNAME(4),GUEST(5);

    private final int code ;

    public int getCode() {
        return code;
    }

    LoginType(int code) {
        this.code = code;
    }


    public boolean equals(int type){
        return this.code == type;
    }
}
