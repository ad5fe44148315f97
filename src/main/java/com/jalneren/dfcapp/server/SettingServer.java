/*
 * Builds parameter lists for the feedback, about-page, app-list and version-check endpoints and
 * posts each one through HttpTool.post. The methods differ in which login fields they send.
 * feedBack and getApps send uni_code, user_id and token. aboutme sends uni_code and token but no
 * user_id. getVersion sends uni_code with no login fields at all. The class holds no state.
 */
package com.jalneren.dfcapp.server;

import android.content.Context;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.config.Config;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.libs.http.HttpTool;
import com.jalneren.dfcapp.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 设置
 *
 */
public class SettingServer {
	public static   void feedBack( Context context,
			String  system,
			String  content,
			String  contact,
			String  purpose, HttpCallBack httpCallBack) {
		

		// 创建键值对链表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
		params.add(new BasicNameValuePair("type", "android"));//终端类型
		params.add(new BasicNameValuePair("system",  system));//发送者系统信息
		// The version name comes from App.getVersionName at call time, alongside the
		// caller-supplied system string.
		params.add(new BasicNameValuePair("version",  App.getVersionName()));//版本号
		params.add(new BasicNameValuePair("content",  content));//反馈内容
		params.add(new BasicNameValuePair("contact",  contact));//联系方式
		params.add(new BasicNameValuePair("token",  LocalDataUtil.getValue(context, "USER_TOKEN")));
		params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context,"USER_ID",0) + ""));
		
		params.add(new BasicNameValuePair("purpose", purpose ));//反馈用途
		HttpTool.post(Config.getAPIMethod("feedBack"), params, httpCallBack);

}
	/**
	 * Sends the token but not user_id, and asks for url_type "about_us_url".
	 */
	public static   void aboutme( Context context,
			HttpCallBack httpCallBack) {

		// 创建键值对链表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
		params.add(new BasicNameValuePair("token",  LocalDataUtil.getValue(context, "USER_TOKEN")));
		
		params.add(new BasicNameValuePair("type", "android"));//终端类型
		params.add(new BasicNameValuePair("url_type", "about_us_url" ));
		HttpTool.post(Config.getAPIMethod("aboutme"), params, httpCallBack);

}
	/**
	 * Sends the same type and url_type values as aboutme, adding user_id; only the endpoint key
	 * "getApps" separates them.
	 */
	public static   void getApps( Context context,
			HttpCallBack httpCallBack) {

		// 创建键值对链表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
		params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context,"USER_ID",0) + ""));
		params.add(new BasicNameValuePair("token",  LocalDataUtil.getValue(context, "USER_TOKEN")));

		params.add(new BasicNameValuePair("type", "android"));//终端类型
		params.add(new BasicNameValuePair("url_type", "about_us_url" ));
		HttpTool.post(Config.getAPIMethod("getApps"), params, httpCallBack);

}
	public static   void getVersion( Context context,
			HttpCallBack httpCallBack) {

		// 创建键值对链表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
		
		params.add(new BasicNameValuePair("type", "android"));//终端类型
		// The client version is sent as app_version here, whereas feedBack sends the same value as
		// version.
		params.add(new BasicNameValuePair("app_version",  App.getVersionName()));//客户端版本号
		HttpTool.post(Config.getAPIMethod("getVersion"), params, httpCallBack);

}
}
