/*
 * Splits a raw payment result string into three fields by looking up each key's braced value.
 * Empty or null input leaves all three fields null. toString puts the same key={value} layout back
 * together.
 */
package com.jalneren.dfcapp.app.pay.bean;

import android.text.TextUtils;

/**
 * 支付宝支付结果，解析 "resultStatus={9000};memo={...};result={...}"
 */
public class Result {

	public String resultStatus;// 9000 支付成功，8000 等待确认
	public String memo;
	public String result;

	public Result(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		memo = getValue(rawResult, "memo");
		result = getValue(rawResult, "result");
	}

	/**
	 * The value of key runs from "key={" to the next "};" or to the last "}".
	 */
	private static String getValue(String rawResult, String key) {
		String prefix = key + "={";
		int start = rawResult.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		// For "x={1};y={2}", the value of x ends at "};" and gives "1". The value of y has no "};"
		// after it, so it ends at the last "}" and gives "2".
		int end = rawResult.indexOf("};", start);
		if (end < 0) {
			end = rawResult.lastIndexOf("}");
		}
		// For example, "result={" with no closing brace makes end -1, which yields null.
		if (end < start) {
			return null;
		}
		return rawResult.substring(start, end);
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
