/*
 * Holds a lazily created singleton that loads an IDYSubcontracting plugin through PluginFactory in
 * init(), falling back to SimpleDefaultDYSubcontracting, and forwards channel and method-support
 * queries to it.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IDYSubcontracting;
import com.u8.sdk.base.PluginFactory;
import com.u8.sdk.impl.SimpleDefaultDYSubcontracting;

public class U8DYSubcontracting {
	
	private IDYSubcontracting subcontractingPlugin = null;
	
	private static U8DYSubcontracting instance = null;
	public static U8DYSubcontracting getInstance(){
		if(instance == null){
			instance = new U8DYSubcontracting();
		}
		return instance;
	}
	private U8DYSubcontracting(){
		
	}
	public void init(){
		subcontractingPlugin = (IDYSubcontracting)PluginFactory.getInstance().initPlugin(IDYSubcontracting.PLUGIN_TYPE);
		
		if(subcontractingPlugin == null){
		    subcontractingPlugin = new SimpleDefaultDYSubcontracting();
		}
	}
	
	//判断SDK是否实现某方法
	public boolean isSupport(String funcName){
		if(subcontractingPlugin == null){
			return false;
		}
		
		return subcontractingPlugin.isSupportMethod(funcName);
	}

	//获取抖音渠道号
	public String getDouYinChannel() {
		if(subcontractingPlugin == null){
			// Before init() the channel is reported as the string "0" rather than empty text,
			// unlike the empty-string defaults of the other wrappers.
			return "0";
		}
		
		return subcontractingPlugin.getDouYinChannel();
	}
}
