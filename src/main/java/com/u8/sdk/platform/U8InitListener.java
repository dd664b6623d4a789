/*
 * Game-facing callbacks that U8Platform's internal listener fills from U8SDK's. Result codes 1, 5,
 * 7, 10, 11 and 33 go to dedicated methods and all other codes to onResult. A verified token
 * arrives either as onLoginResult with code 4 or as onSwitchAccount.
 */
package com.u8.sdk.platform;

import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8Order;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

import java.util.List;

/**
 * 游戏层的回调，由 U8Platform 从 U8SDK 的回调转换而来
 */
public interface U8InitListener {

    void onInitResult(int code, String msg);

    /** code：4 登录成功，5 登录失败，7 关闭登录界面 */
    void onLoginResult(int code, UToken token);

    void onSwitchAccount(UToken token);

    void onLogout();

    /** code：10 支付成功，11 支付失败，33 支付取消 */
    void onPayResult(int code, String msg);

    void onResult(int code, String msg);

    void onProductQueryResult(List<ProductQueryResult> result);

    void onSinglePayResult(int code, U8Order order);

    void onRealnameResult(URealNameInfo result);

    void onDestroy();

    void onDeleteAccount();
}
