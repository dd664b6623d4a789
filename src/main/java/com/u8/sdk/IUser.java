package com.u8.sdk;

/**
 * 用户系统登录,登出的接口
 *
 */
public interface IUser extends IPlugin {
	/**
	 * Must stay different from the subtype values 9 to 13.
	 */
	int PLUGIN_TYPE = 1;

	/** 登录
	 * 
	 */
	public void login();
	/** 切换账号
	 * 
	 */
	public void switchLogin();
	/** 登出
	 * 
	 */
	public void logout();
	/** 实名注册
	 * 
	 */
	public void realNameRegister();
	/**
	 * 退出SDK,有些SDK支持
	 */
	public void exit();
	
	/** 显示账号中心
	 * 
	 */
	public boolean showAccountCenter();
	
	/**查询防沉迷信息
	 * 
	 */
	public void queryAntiAddiction();
	
	
	/** 提交玩家扩展数据
	 * 
	 * @param extraData : 用户扩展数据
	 */
	public void submitExtraData(UserExtraData extraData);
	
	
	/**
	 * 删除用户帐号
	 */
	void deleteAccount(String extra);
	
	/**
	 * 游戏兑换礼包码
	 * @param code : 兑换码
	 */
	void postGiftCode(String code);

	/** 自定义登录 */
	void loginCustom(String type);

}
