/*
 * Callbacks that U8SDK sends to every registered listener. Verified login, switch and auth results
 * come on the main thread. Every implementation must supply all methods, including both
 * onSwitchAccount overloads, which U8SDK calls back to back for each listener.
 */
package com.u8.sdk.base;

import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8Order;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

import java.util.List;

/**
 * U8SDK 回调；U8SDK.setSDKListener 可添加多个
 */
public interface IU8SDKListener {

    /** 结果码：1 初始化成功，4 切换成功，5 登录失败，7 关闭登录，10 支付成功，11 支付失败，33 支付取消 */
    void onResult(int code, String msg);

    /** 登录结果，json：{"userId","username"} */
    void onLoginResult(String result);

    void onLoginCancel();

    void onSwitchAccount();

    void onSwitchAccount(String result);

    void onLogout();

    /** U8服务器认证登录成功 */
    void onAuthResult(UToken authResult);

    void onProductQueryResult(List<ProductQueryResult> result);

    void onSinglePayResult(int code, U8Order order);

    void onRealNameResult(URealNameInfo result);

    void onDeleteAccount();
}
