/*
 * Static string helpers that turn request status codes, distances in metres and sign-in point
 * values into display text, plus a half-width to full-width character conversion.
 */
package com.jalneren.dfcapp.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 字符串工具
 */
public class StrUtil {

	/**
	 * 请求错误码转成提示文字。code 为 HTTP 状态码，0 为没有连上服务器
	 */
	public static String getCodeToString(int code, String msg) {
		// The checks run in order, so 0, 404 and any code of 500 or more ignore msg; 401 with msg
		// "x" gives "x(401)", and 401 with an empty msg gives "请求失败(401)".
		if (code == 0) {
			return "连接服务器失败，请检查网络";
		} else if (code == 404) {
			return "请求的地址不存在(404)";
		} else if (code >= 500) {
			return "服务器出错(" + code + ")";
		} else if (TextUtils.isEmpty(msg)) {
			return "请求失败(" + code + ")";
		}
		return msg + "(" + code + ")";
	}

	/**
	 * 距离（米）转成显示文字：不到 1000 米显示 m，否则保留一位小数显示 km
	 */
	public static String getDist(int dist) {
		if (dist < 1000) {
			return dist + "m";
		}
		// Divides as a float and rounds to one decimal, so 1500 gives "1.5km" and 1049 gives
		// "1.0km"; negative values fall into the metre branch above.
		return String.format(Locale.CHINA, "%.1fkm", dist / 1000f);
	}

	/**
	 * 签到得积分的提示（html）
	 *
	 * @param signed_days   连续签到天数
	 * @param latest_points 本次获得积分
	 * @param total_points  总积分
	 */
	public static String getHtmlPointMsg(String signed_days, String latest_points, String total_points) {
		return "签到成功，已连续签到<font color=\"#ff6600\">" + signed_days + "</font>天<br/>"
				+ "获得<font color=\"#ff6600\">" + latest_points + "</font>积分，"
				+ "总积分<font color=\"#ff6600\">" + total_points + "</font>";
	}

	/**
	 * 半角字符转成全角，避免 TextView 中英文混排时提前换行
	 */
	public static String toDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Space (32) maps to the full-width space, and printable ASCII 33 to 126 shifts by a
			// fixed offset, so 'A' (65) becomes 65313; all other characters are left unchanged.
			if (c[i] == 32) {
				c[i] = (char) 12288;
			} else if (c[i] > 32 && c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}
}
