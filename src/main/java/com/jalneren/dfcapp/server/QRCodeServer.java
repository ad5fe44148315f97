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
	 * getQRCode sends these fixed class values instead of the stored login data, so editing them
	 * changes every QR request.
	 */
	private static String user_id = "4189";
	private static String schedule_id="605";
	private static String token = "YOUR_QR_TOKEN";
	
	public static   void getQRCode( Context context, HttpCallBack httpCallBack) {

		// 创建键值对链表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
		params.add(new BasicNameValuePair("user_id",user_id));
		params.add(new BasicNameValuePair("schedule_id",schedule_id));
		params.add(new BasicNameValuePair("token",token));

		// "type" is always "android" for both QR calls.
		params.add(new BasicNameValuePair("type","android"));
		
		HttpTool.post(Config.getAPIMethod("getQRCode"), params, httpCallBack);
	
}
	public static  void ConfirmQRCode( Context context,String code, HttpCallBack httpCallBack) {

		// 创建键值对链表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
		// ConfirmQRCode uses literal user_id and token values of its own. They do not depend on
		// the fields above or on LocalDataUtil.
		params.add(new BasicNameValuePair("user_id","100000105"));
		params.add(new BasicNameValuePair("code",code));
		params.add(new BasicNameValuePair("token","YOUR_CONFIRM_TOKEN"));

		params.add(new BasicNameValuePair("type","android"));
		
		HttpTool.post(Config.getAPIMethod("ConfirmQRCode"), params, httpCallBack);
	
}
}
