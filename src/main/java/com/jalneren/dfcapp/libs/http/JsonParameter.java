/*
 * Holds the URL and JSON body handed to a JSON request task; url defaults to empty.
 */
package com.jalneren.dfcapp.libs.http;

import org.json.JSONObject;

public class JsonParameter {
	String url = "";// 地址
	JSONObject jsonObject;// 参数
}
