/*
 * Plugin contract for a user subtype that mirrors most of IUser's account operations. Unlike
 * IUser, it also needs a context-based init and a separately set SDK listener. Its login and
 * updateGame take an Activity, and it has no loginCustom.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Context;

import com.u8.sdk.base.IU8SDKListener;

public interface IUserSubtypeTapTap extends IPlugin {
    /**
     * Type 9 differs from IUser's 1 and from IUserSubtypeHykb's 11.
     */
    int PLUGIN_TYPE = 9;

    public void initWith(Context context);

    public void setListener(IU8SDKListener u8SDKListener);

    /** 登录
     *
     */
    public void login(Activity activity);

    /** 登出
     *
     */
    public void logout();

    /** 实名注册
     *
     */
    public void realNameRegister();
    public void exit();
    /**
     * update game
     */
    public void updateGame(Activity activity);

    /** 显示账号中心
     *
     */
    public boolean showAccountCenter();

    /** 切换账号
     *
     */
    public void switchLogin();

    /**查询防沉迷信息
     *
     */
    public void queryAntiAddiction();

    /**
     * 删除用户帐号
     */
    void deleteAccount(String extra);

    /** 提交玩家扩展数据
     *
     * @param extraData : 用户扩展数据
     */
    public void submitExtraData(UserExtraData extraData);

    /**
     * 游戏兑换礼包码
     * @param code : 兑换码
     */
    void postGiftCode(String code);
}
