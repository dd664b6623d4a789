/*
 * Routes DY data-link calls (listener setup, extra-data and role reporting, login, auth clearing)
 * to an IDYDataLink plugin loaded through PluginFactory and held by a lazily created singleton.
 * init() loads the plugin and substitutes SimpleDefaultDataLink when none is found; until then
 * every method returns early or reports false.
 */
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.IDYDataLink;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.base.IU8DYDataLinkPluginListener;
import com.u8.sdk.base.PluginFactory;
import com.u8.sdk.impl.SimpleDefaultDataLink;

public class U8DYDataLink {
	/**
	 * Null until init(); each public method checks it first, so calls made earlier do nothing.
	 */
	private IDYDataLink dataLinkPlugin = null;
	
	private static U8DYDataLink instance = null;
	public static U8DYDataLink getInstance(){
		if(instance == null){
			instance = new U8DYDataLink();
		}
		return instance;
	}
	private U8DYDataLink(){
		
	}
	public void init(){
		dataLinkPlugin = (IDYDataLink)PluginFactory.getInstance().initPlugin(IDYDataLink.PLUGIN_TYPE);
		
		//初始化的时候如果没有获取到插件实现，则调用接口空实现作为替换
		if(dataLinkPlugin == null){
			// The fallback keeps dataLinkPlugin non-null after init(), so later calls always reach an
			// implementation.
			dataLinkPlugin = new SimpleDefaultDataLink();
		}
	}
	
	//初始化监听
	public void setListener(IU8DYDataLinkPluginListener listener){
        // The listener goes straight to the plugin's initDataLink, so calling this before init()
        // drops it silently; init() must come first for the listener to register.
        if (dataLinkPlugin == null) return;
        
		dataLinkPlugin.initDataLink(listener);
	}
	
	//提交信息给data link
	public void submitExtraData(UserExtraData data) {
		if(dataLinkPlugin== null){
			return;
		}
		
		dataLinkPlugin.submitExtraData(data);
	}
	
	
	//判断SDK是否实现某方法
	public boolean isSupport(String funcName){
		if(dataLinkPlugin==null){
			return false;
		}
		
		return dataLinkPlugin.isSupportMethod(funcName);
	}
	
	//提交玩家登陆信息
	public void reportGameRole(UserExtraData data) {
        if(dataLinkPlugin == null){
            return;
        }
        
        dataLinkPlugin.reportGameRole(data);
    }

    //抖音登陆
    public void login() {
        if(dataLinkPlugin == null){
            return;
        }
        // Logged before delegating, so the log records the call whatever the plugin's login then
        // does.
        Log.d("U8SDK", "u8sdk begin to call DouYin Login...");
        dataLinkPlugin.login();
    }
    
  //清除抖音授权信息
    public void clearDouYinAuthInfo() {
        if(dataLinkPlugin == null){
            return;
        }

        dataLinkPlugin.clearDouYinAuthInfo();
    }
}
