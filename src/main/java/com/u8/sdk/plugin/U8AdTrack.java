/*
 * Wraps an ad-tracking plugin loaded through PluginFactory behind a lazily created singleton,
 * using SimpleDefaultAdTrack when none is configured. init() must run first; before that each
 * accessor returns a fixed placeholder instead of delegating.
 */
package com.u8.sdk.plugin;

import android.content.Context;

import com.u8.sdk.IAdTrack;
import com.u8.sdk.base.PluginFactory;
import com.u8.sdk.impl.SimpleDefaultAdTrack;

public class U8AdTrack {
	/**
	 * Null until init(); every method tests it first, so calls made earlier return defaults
	 * instead of throwing.
	 */
	private IAdTrack adTrackPlugin = null;
	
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
		adTrackPlugin = (IAdTrack)PluginFactory.getInstance().initPlugin(IAdTrack.PLUGIN_TYPE);
		
		// This fallback means adTrackPlugin is never null after init().
		if(adTrackPlugin == null){
			adTrackPlugin = new SimpleDefaultAdTrack();
		}
	}
	
	public void preInit(Context ctx) {
		if(adTrackPlugin == null){
			return;
		}
		try {
			// Any Exception from the plugin's OAID pre-initialisation is swallowed, so a failure
			// here never reaches the caller.
			adTrackPlugin.preInitOaid(ctx);
		} catch (Exception e) {
		}
	}
	
	public String getTrackId(Context ctx, String key) {
		if(adTrackPlugin == null){
			return "";
		}
		return adTrackPlugin.getTrackInfo(ctx, key);
	}
	
	public String getDeviceType() {
		if(adTrackPlugin == null){
			return "";
		}
		
		return adTrackPlugin.getDeviceType();
	}
	
	public String getOaid(Context ctx) {
		if(adTrackPlugin == null){
			return "";
		}
		
		return adTrackPlugin.getOaid(ctx);
	}
	
	public String getTrackParams(Context ctx) {
		if(adTrackPlugin == null){
			// Before init() this returns an empty JSON object string, not empty text as the other
			// getters do.
			return "{}";
		}
		
		return adTrackPlugin.getTrackParams(ctx);
	}
	
	public boolean isSupport(String funcName){
		if(adTrackPlugin==null){
			return false;
		}
		
		return adTrackPlugin.isSupportMethod(funcName);
	}

}
