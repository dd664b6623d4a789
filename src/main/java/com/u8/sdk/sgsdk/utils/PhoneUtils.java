/*
 * Checks a phone number string against one fixed pattern.
 */
package com.u8.sdk.sgsdk.utils;

import java.util.regex.Pattern;

public class PhoneUtils {
    /**
     * 中国大陆手机号：1 开头，第二位 3-9，共 11 位数字
     */
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");

    public static boolean checkPhone(String phone) {
        // matches() needs the whole string to fit, so a leading +86 or a trailing space fails; a
        // null phone throws.
        return PHONE.matcher(phone).matches();
    }
}
