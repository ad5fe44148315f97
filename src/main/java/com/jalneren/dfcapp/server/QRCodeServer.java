/*
 * Posts two QR-code requests through HttpTool.post. getQRCode sends the static schedule_id, while
 * ConfirmQRCode sends a caller-supplied code. Both also send the stored uni_code, user_id and
 * token, plus type "android". The only state in the class is that static field, which is read at
 * each call.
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
 * QR code
 *
 */
public class QRCodeServer {
	
	/**
	 * getQRCode sends this fixed class with the stored login, so editing it changes every QR
	 * request.
	 */
	private static String schedule_id="605";
	
	public static   void getQRCode( Context context, HttpCallBack httpCallBack) {

		// 创建键值对链表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
		params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context, "USER_ID", 0) + ""));
		// schedule_id is read from the static field at call time, so any change to it affects
		// later requests only.
		params.add(new BasicNameValuePair("schedule_id",schedule_id));
		params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));

		params.add(new BasicNameValuePair("type","android"));
		
		HttpTool.post(Config.getAPIMethod("getQRCode"), params, httpCallBack);
	
}
	/**
	 * code is forwarded unchanged with no check; the rest of the list matches getQRCode apart from
	 * schedule_id.
	 */
	public static  void ConfirmQRCode( Context context,String code, HttpCallBack httpCallBack) {

		// 创建键值对链表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
		params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context, "USER_ID", 0) + ""));
		params.add(new BasicNameValuePair("code",code));
		params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));

		params.add(new BasicNameValuePair("type","android"));
		
		HttpTool.post(Config.getAPIMethod("ConfirmQRCode"), params, httpCallBack);
	
}
}
