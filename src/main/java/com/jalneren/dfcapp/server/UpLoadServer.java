/*
 * Requests upload credentials by posting num, purpose, a fixed cloud_type and the session's
 * uni_code, token and user_id (as "0" when none is stored) to the "upload" endpoint, with the
 * response going to the caller's HttpCallBack.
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

public class UpLoadServer {


	public static void getUploadToken(final Context mContext, String num,
			String purpose, HttpCallBack myHttpCallBack) {

		// 获得参数列表
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

		paramsList.add(new BasicNameValuePair("num", num));
		paramsList.add(new BasicNameValuePair("purpose", purpose));
		// cloud_type is hard-coded, so every request names the same storage backend whatever the
		// purpose.
		paramsList.add(new BasicNameValuePair("cloud_type", "qiniu"));
		paramsList.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(mContext, "UNI_CODE")));
		paramsList.add(new BasicNameValuePair("token", LocalDataUtil.getValue(mContext, "USER_TOKEN")));
		paramsList.add(new BasicNameValuePair("user_id", ""+LocalDataUtil.getIntValue(mContext, "USER_ID", 0)));
		
		HttpTool.post(Config.getAPIMethod("upload"), paramsList,
				myHttpCallBack);
	}
}
