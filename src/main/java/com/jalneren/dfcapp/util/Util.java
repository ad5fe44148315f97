/*
 * Static helpers for screen size, current time text and splitting a URL query into a map.
 */
package com.jalneren.dfcapp.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 通用工具
 */
public class Util {

	/**
	 * 屏幕尺寸：[0] 宽，[1] 高，单位 px
	 */
	public static int[] getScreenConfig(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getTime() {
		// A new formatter is built on each call, so no formatter instance is shared between
		// threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * 取出地址 "?" 后面的参数，值不做解码；没有参数时返回 null
	 */
	public static HashMap<String, String> urlParameterToHashMap(String url) {
		int index = url.indexOf("?");
		if (index < 0) {
			return null;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// Example: "p?a=1&b&=2" gives {a=1, b=""}; "=2" is skipped because its key would be empty,
		// and a later duplicate key overwrites an earlier one.
		for (String param : url.substring(index + 1).split("&")) {
			int i = param.indexOf("=");
			if (i > 0) {
				map.put(param.substring(0, i), param.substring(i + 1));
			} else if (param.length() > 0) {
				map.put(param, "");
			}
		}
		return map;
	}
}
