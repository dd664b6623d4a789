/*
 * Relative request paths for the user service, grouped by feature. They hold only the path, so a
 * caller must prefix the server address.
 */
package com.u8.sdk.sgsdk.common;

public class Consts {
    public static final String API_VERIFY = "/sguser/realname/verify";

    public static final String URL_USER_REG = "/sguser/register";
    public static final String URL_USER_LOGIN = "/sguser/login";
    public static final String URL_ALIPAY_ORDER = "/sguser/alipay/orderInfo";
    public static final String URL_WXPAY_ORDER = "/sguser/wxpay/orderInfo";

    /**
     * The QQ and WeChat binding paths, like the QQ login path below, sit under the wxpay segment,
     * while the phone binding path does not.
     */
    public static final String URL_QQ_BINDING = "/sguser/wxpay/qqBinding";
    public static final String URL_WX_BINDING = "/sguser/wxpay/wxBinding";
    public static final String URL_PHONE_BINDING = "/sguser/phoneBinding";


    public static final String URL_QQ_LOGIN = "/sguser/wxpay/qqLogin";
    public static final String URL_WXPAY_LOGIN = "/sguser/wxpay/login";

    /**
     * Password phone login and fast login are separate endpoints, and the authCode path is the one
     * that requests the code.
     */
    public static final String URL_PHONE_LOGIN = "/sguser/phoneLogin";
    public static final String URL_PHONE_FASTLOGIN = "/sguser/phoneFastlogin";
    public static final String URL_AUTH_CODE = "/sguser/authCode";
    public static final String URL_DELETE_ACCOUNT = "/sguser/deleteAccount";
    public static final String URL_TAPTAP_LOGIN = "/sguser/taptap/login";
    public static final String URL_TAPTAP_BINDING = "/sguser/taptap/binding";

    /**
     * Douyin has a third endpoint for getting auth info, besides login and binding.
     */
    public static final String URL_DOUYIN_LOGIN = "/sguser/douyin/login";
    public static final String URL_DOUYIN_BINDING = "/sguser/douyin/binding";
    public static final String URL_DOUYIN_GET_AUTH_INFO = "/sguser/douyin/getAuthInfo";

    public static final String URL_HYKB_LOGIN = "/sguser/hykb/login";
    public static final String URL_HYKB_BINDING = "/sguser/hykb/binding";
}
