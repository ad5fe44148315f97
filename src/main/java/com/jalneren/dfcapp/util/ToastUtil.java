/*
 * Shows short or long toasts, with debug variants gated on a static flag shared by the whole
 * process. showNetMsg always shows a toast and adds the code prefix only in debug mode.
 */
package com.jalneren.dfcapp.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示工具
 */
public class ToastUtil {

	/**
	 * Defaults to false, so debug toasts stay silent until setDebug(true) is called.
	 */
	private static boolean isDebug = false;// 调试模式才显示 showDebug 的提示

	public static void setDebug(boolean debug) {
		isDebug = debug;
	}

	// 短显
	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// 长显
	public static void showLongToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	// 调试模式下短显
	public static void showDebugShortToast(Context context, String msg) {
		if (isDebug) {
			showShortToast(context, msg);
		}
	}

	// 调试模式下长显
	public static void showDebugLongToast(Context context, String msg) {
		if (isDebug) {
			showLongToast(context, msg);
		}
	}

	/**
	 * 网络请求失败的提示。code 为 0 时没有连上服务器，其他为请求状态码；调试模式下提示带上 code
	 */
	public static void showNetMsg(Context context, int code, String msg) {
		if (isDebug) {
			showShortToast(context, code + ":" + msg);
		} else {
			showShortToast(context, msg);
		}
	}
}
