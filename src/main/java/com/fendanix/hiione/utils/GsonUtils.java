/*
 * Converts between JSON and Java objects with Gson, using the same date pattern, yyyy-MM-dd
 * HH:mm:ss, in both directions so dates round-trip.
 */
package com.fendanix.hiione.utils;

import com.google.gson.GsonBuilder;

/**
 *
 * gson工具类
 */
public class GsonUtils {


	/**
	 * JSON字符串转成Java对象，失败时返回null
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		T obj = null;
		try {
			obj = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(json, clazz);
		} catch (Exception e) {
			Log.logErrorThrowable("GsonUtils", "exception", e);
		}
		return obj;
	}
	/**
	 *
	 * @param object 要转成json的对象
	 */
	public static String toJson(Object object) {
		return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(object);
	}


}
