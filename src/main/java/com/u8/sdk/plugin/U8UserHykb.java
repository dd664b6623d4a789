/*
 * Wraps one user plugin behind a lazily created singleton. init asks PluginFactory for the plugin
 * of IUserSubtypeHykb.PLUGIN_TYPE and falls back to SimpleHykbDefaultUserSubtype, and the other
 * methods forward to that plugin. Calls made before init do nothing, and isSupport returns false
 * until then, so init must run first.
 */
package com.u8.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.u8.sdk.IUserSubtypeHykb;
import com.u8.sdk.base.IU8SDKListener;
import com.u8.sdk.base.PluginFactory;
import com.u8.sdk.impl.SimpleHykbDefaultUserSubtype;

public class U8UserHykb {
	private IUserSubtypeHykb userPlugin;
	private static U8UserHykb instance;
	private U8UserHykb(){
		
	}
	public static U8UserHykb getInstance(){
		// Created on the first request, and later calls return the same object.
		if(instance == null){
			instance = new U8UserHykb();
		}
		return instance;
	}
	/**
	 * 初始用户插件
	 */
	public void init() {
		userPlugin = (IUserSubtypeHykb) PluginFactory.getInstance().initPlugin(IUserSubtypeHykb.PLUGIN_TYPE);
		
		// With this fallback, userPlugin is not null after init, so the guards below only skip
		// calls made before init.
		if(userPlugin == null){
			userPlugin = new SimpleHykbDefaultUserSubtype();
		}
	}
	
	public void initSdk(Context context){
		if(userPlugin == null){
			return;
		}
		
		userPlugin.initWith(context);
	}
	
	/**
	 * 设置登录时登录接口的监听器
	 */
	public void setListener(IU8SDKListener listener){
		if(userPlugin == null){
			return;
		}
		
		Log.d("U8SDK", "u8sdk setListener");
		
		userPlugin.setListener(listener);
	}
	
	/**
	 * 登录
	 */
	public void login(final Activity activity) {
		if(userPlugin == null){
			return;
		}
		
		Log.d("U8SDK", "u8sdk begin to call login...");
		
		userPlugin.login(activity);
	}
	
	/**
	 * 注销
	 */
	public void logout(){
		if(userPlugin == null){
			return;
		}
		Log.d("U8SDK", "logout");
		userPlugin.logout();
	}
	
	/**
	 * 判断用户插件是否支持该功能
	 * @return true 支持该功能，反之不支持
	 */
	public boolean isSupport(String methodName){
		if(userPlugin == null){
			return false;
		}
        return userPlugin.isSupportMethod(methodName);
	}
}
