package com.u8.sdk.plugin;

import android.content.Context;

import com.u8.sdk.IAdTrack;
import com.u8.sdk.base.PluginFactory;
import com.u8.sdk.impl.SimpleDefaultAdTrack;

/**
 * Before init() every method returns a fixed default instead of calling a plugin.
 */
public class U8AdTrack {
	private IAdTrack userPlugin = null;
	
	private static U8AdTrack instance = null;
	public static U8AdTrack getInstance(){
		if(instance == null){
			instance = new U8AdTrack();
		}
		return instance;
	}
	private U8AdTrack(){
		
	}
	public void init(){
		userPlugin = (IAdTrack)PluginFactory.getInstance().initPlugin(IAdTrack.PLUGIN_TYPE);
		
		// This fallback means userPlugin is never null after init().
		if(userPlugin == null){
			userPlugin = new SimpleDefaultAdTrack();
		}
	}
	
	public void preInit(Context ctx) {
		if(userPlugin == null){
			return;
		}
		// Any exception from OAID pre-init is swallowed.
		try {
			userPlugin.preInitOaid(ctx);
		} catch (Exception e) {
		}
	}
	
	public String getTrackId(Context ctx, String key) {
		if(userPlugin == null){
			return "";
		}
		return userPlugin.getTrackInfo(ctx, key);
	}
	
	public String getDeviceType() {
		if(userPlugin == null){
			return "";
		}
		
		return userPlugin.getDeviceType();
	}
	
	public String getOaid(Context ctx) {
		if(userPlugin == null){
			return "";
		}
		
		return userPlugin.getOaid(ctx);
	}
	
	public String getTrackParams(Context ctx) {
		if(userPlugin == null){
			// An empty JSON object rather than "", so the result stays valid JSON.
			return "{}";
		}
		
		return userPlugin.getTrackParams(ctx);
	}
	
	public boolean isSupport(String funcName){
		if(userPlugin==null){
			return false;
		}
		
		return userPlugin.isSupportMethod(funcName);
	}

}
