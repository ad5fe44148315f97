/*
 * Decodes JSON into a given class with one shared Gson instance.
 */
package com.jalneren.dfcapp.util;

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

/**
 * Json解析工具
 */
public class JsonUtil {

	private static Gson gson = new Gson();

	/**
	 * json字符串转成对象。json 为空或格式不对时返回 null，调用方需要判空
	 *
	 * @param cls  对象类型
	 * @param json json字符串
	 */
	public static <T> T JsonToBean(Class<T> cls, String json) {
		// Parse errors are logged and turned into null, and Gson also returns null for null input,
		// so callers check the result either way.
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			LogUtils.i("json解析失败：" + e);
			return null;
		}
	}
}
