/*
 * Holds SDK configuration as a string-to-string map and reads values back as typed numbers or
 * booleans. Every typed getter goes through getString and then parses the text. A missing key
 * gives null, or 0 for getInt; a parse failure is printed and gives the same null or 0. Values are
 * stored only as strings, so put and the copy constructor never convert them. toJSONOBject and
 * toString both walk the same HashMap, whose iteration order is unspecified.
 */
package com.u8.sdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK参数实体类，用于封装相关参数，传递给SDK
 *
 */
public class SDKParams {
	
	/**
	 * Backing table; since HashMap accepts null keys and values, whatever put receives is stored
	 * as is.
	 */
	private Map<String, String> configs;

	public SDKParams() {
		configs = new HashMap<String, String>();
	}

	/**
	 * 拷贝一份参数
	 * @param srcParams : 源数据
	 */
	public SDKParams(Map<String, String> srcParams) {
		// Starts empty and then copies each entry through put, so a null source leaves the params
		// empty and later changes to srcParams do not reach this copy.
		this();
		if (srcParams != null) {
			Iterator<String> iterator = srcParams.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				put(key, srcParams.get(key));
			}
		}
	}

	/**
	 * 返回一个在配置表中，key对应的boolean值、
	 * @param key ：键
	 * @return Boolean，如果对应key的值存在，则返回Boolean，否则返回 null
	 */
	public Boolean getBoolean(String key) {
		String value = getString(key);
		try {
			// parseBoolean never throws; it returns true only for "true" in any letter case, so a
			// stored "yes" or "1" gives false rather than null.
			return value == null ? null : Boolean.parseBoolean(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 返回一个在配置表中，key对应的Byte值
	 * @param key ：键
	 * @return Byte，如果对应key的值存在，则返回Byte，否则返回null
	 */
	public Byte getByte(String key) {
		String value = getString(key);
		try {
			// Out-of-range text such as "128" (byte holds -128..127) throws NumberFormatException,
			// which is caught below, so null is returned.
			return value == null ? null : Byte.parseByte(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 返回一个在配置表中，key对应的Double值
	 * @param key ：键
	 * @return Double，如果对应key的值存在，则返回Double，否则返回null
	 */
	public Double getDouble(String key) {
		String value = getString(key);
		try {
			// parseDouble trims surrounding whitespace and accepts exponent forms, so " 1e3 "
			// gives 1000.0.
			return value == null ? null : Double.parseDouble(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 返回一个在配置表中，key对应的Float值
	 * @param key ：键
	 * @return Float，如果对应key的值存在，则返回Float，否则返回null。
	 */
	public Float getFloat(String key) {
		String value = getString(key);
		try {
			return value == null ? null : Float.parseFloat(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 返回一个在配置表中，key对应的int值
	 * @param key ：键
	 * @return int，如果对应key的值存在且可解析，则返回该值，否则返回0
	 */
	public int getInt(String key) {
		String text = getString(key);
		int value = 0;
		try {
			// A missing key and unparsable text such as "12a" both leave 0, so a caller cannot
			// tell them apart from a stored "0".
			value = text == null ? value : Integer.parseInt(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * 返回一个在配置表中，key对应的Long值
	 * @param key ：键
	 * @return Long，如果对应key的值存在，则返回Long，否则返回null
	 */
	public Long getLong(String key) {
		String value = getString(key);
		try {
			return value == null ? null : Long.parseLong(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 返回一个在配置表中，key对应的String值
	 * @param key ：键
	 * @return String，如果对应key的值存在，则返回String，否则返回 null
	 */
	public String getString(String key) {
		// A key stored with a null value also returns null here, the same as an absent key;
		// contains is the only way to tell the two apart.
		if (configs.containsKey(key)) {
			return configs.get(key);
		}
		return null;
	}
	
	/**
	 * 返回一个在配置表中，key对应的Short值
	 * @param key ：键
	 * @return Short，如果对应key的值存在，则返回Short，否则返回 null
	 */
	public Short getShort(String key) {
		String value = getString(key);
		try {
			return value == null ? null : Short.parseShort(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 判断是否在配置表中，存在key
	 * @param key : 键
	 * @return true，如果包含key，否则返回false
	 */
	public boolean contains(String key) {
		return configs.containsKey(key);
	}
	
	/**
	 * 设置key、value对到配置表中
	 * @param key ：键
	 * @param value : 值
	 */
	public void put(String key, String value) {
		configs.put(key, value);
	}
	
	/**
	 * 转换成JSON对象
	 * @return JSONObject
	 */
	public JSONObject toJSONOBject() throws JSONException {
		JSONObject json = new JSONObject();
		Iterator<String> iterator = configs.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = getString(key);
			// With org.json, putting a null value removes the name, so entries stored as null are
			// left out of the JSON.
			json.put(key, value);
		}
		return json;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		Iterator<String> iterator = configs.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			// Each entry becomes one "key=value" line, and null values print as "null"; for
			// example, appId mapped to "7" gives "appId=7\n".
			builder.append(key);
			builder.append("=");
			String value = getString(key);
			builder.append(value);
			builder.append("\n");
		}
		return builder.toString();
	}

}
