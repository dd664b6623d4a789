/*
 * Membership test for String arrays; it uses equals, so a null value matches a null element.
 */
package com.u8.sdk.utils;

public class Arrays {

    /**
     * 数组中是否包含该字符串
     */
    public static boolean contain(String[] array, String value) {
        return java.util.Arrays.asList(array).contains(value);
    }
}
