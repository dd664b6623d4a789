/*
 * Payment platforms for an order, with no numeric codes attached.
 */
package com.u8.sdk.sgsdk.common;

public enum PayPlatformType {
    ALIPAY,WEIXIN,UNION,XCOIN;
}
