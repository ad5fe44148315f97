/*
 * Holds the URL and name-value list handed to a form request task; the list starts empty and
 * non-null.
 */
package com.jalneren.dfcapp.libs.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class Parameter {
	String url = "";// 地址
	List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();// 参数
}
