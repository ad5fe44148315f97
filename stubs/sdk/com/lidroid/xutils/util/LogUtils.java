/*
 * Stand-in for the xUtils 2 SDK: LogUtils writes through android.util.Log when the level's switch
 * is on. The tag is the caller's simple class name.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static boolean allowD = true;
	public static boolean allowE = true;
	public static boolean allowI = true;
	public static boolean allowV = true;

	private LogUtils() {
	}

	public static void i(String content) {
		if (!allowI) {
			return;
		}
		Log.i(callerTag(), String.valueOf(content));
	}

	/**
	 * The tag is just the class name; xUtils's LogUtils also adds the calling method's name and
	 * line number.
	 */
	private static String callerTag() {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		String className = stack.length > 2 ? stack[2].getClassName() : "LogUtils";
		className = className.substring(className.lastIndexOf('.') + 1);
		int inner = className.indexOf('$');
		return inner > 0 ? className.substring(0, inner) : className;
	}
}
