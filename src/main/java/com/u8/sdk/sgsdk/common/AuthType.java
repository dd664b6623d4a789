/*
 * Integer codes for each way a user can authenticate.
 */
package com.u8.sdk.sgsdk.common;

public class AuthType {
    public static final int PHONE =1;
    public static final int WECHAT=2;
    public static final int QQ =3;
    public static final int ACCOUNT=4;
    public static final int PUB_CHANNEL = 5;
    public static final int APPLE = 6;
    /**
     * Codes 7 to 9 have the same values as the TapTap, Douyin and HYKB binding states in SdkState.
     */
    public static final int TAPTAP = 7;
    public static final int DOUYIN = 8;
    public static final int HYKB = 9;
}
