/*
 * Builds the signature that U8SDK.requestU8Server attaches to every server call.
 */
package com.u8.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class EncryptUtils {

    /**
     * 签名：参数按 key 排序后拼成 k1=v1&k2=v2，再接上 appKey，取 MD5（小写十六进制）
     */
    public static String md5Sign(Map<String, String> params, String appKey) {
        StringBuilder text = new StringBuilder();
        // TreeMap sorts keys in natural String order, uppercase before lowercase, so the order
        // does not depend on the caller's HashMap. E.g. {b=2, a=1} with appKey k is signed over
        // "a=1&b=2k". A null key throws, and a null value is written as "null".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append(appKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps the leading zero of each byte, so the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
