/*
 * Requests hot search words by posting only the stored uni_code. No user ID or token is sent, so
 * the request carries no login.
 */
package com.jalneren.dfcapp.server;

import android.content.Context;

import com.jalneren.dfcapp.config.Config;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.libs.http.HttpTool;
import com.jalneren.dfcapp.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 搜索接口获取热搜词
 *  
 *
 */
public class SearchInterfaceService {
	/**
	 * 获取热搜词
	 * @param context
	 * @param httpCallBack
	 */
	public static   void GetHotWord( Context context,
			HttpCallBack httpCallBack) {
	       
			// 创建键值对链表
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
			
			// The endpoint key is "keyword", which does not match the method name.
			HttpTool.post(Config.getAPIMethod("keyword"), params, httpCallBack);

	}
}
