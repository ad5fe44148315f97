/*
 * Pairs a response text with its status code, defaulting to empty text and 0.
 */
package com.jalneren.dfcapp.libs.http;

public class Result {
	String result = "";// 返回数据
	int code = 0;// 请求状态
}
