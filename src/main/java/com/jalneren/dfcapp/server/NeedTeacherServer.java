/*
 * Builds name/value parameter lists for the teacher-requirement endpoints and posts each one
 * through HttpTool.post, using the endpoint key that Config.getAPIMethod resolves. The class keeps
 * no state, and each call reads uni_code, user_id and token again from LocalDataUtil, so requests
 * reflect whatever login was stored just before the call. Every method except requiDetail sends
 * all three login fields. requiDetail adds user_id and token only when the stored user ID is
 * nonzero. publish is the only method that picks its endpoint at run time, choosing create or
 * update from requirement_id.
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
 * 需要老师
 *
 */
public class NeedTeacherServer {
	/**
	 * 需要老师列表
	 * @param context
	 * @param position 页码
	 * @param size 每页条数
	 * @param httpCallBack
	 */
	public static   void getNeedTeacherList( Context context,
			int position,int size,HttpCallBack httpCallBack) {
	       
			// 创建键值对链表
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
			// The stored user ID is read as an int with default 0 and turned into a string by
			// concatenating it with "", so a missing ID is sent as "0" rather than being left out.
			params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context,"USER_ID",0) + ""));
			params.add(new BasicNameValuePair("token",  LocalDataUtil.getValue(context, "USER_TOKEN")));
			
			// position and size are sent as decimal strings exactly as given, with no range check,
			// so zero or negative values reach the server unchanged.
			params.add(new BasicNameValuePair("page", position + ""));
			params.add(new BasicNameValuePair("per_page", size + ""));
			HttpTool.post(Config.getAPIMethod("getNeedTeacherList"), params, httpCallBack);

	}
	/**
	 * Sends the same five parameters as getNeedTeacherList; the two methods differ only in the
	 * endpoint key, "getMyNeedList" here.
	 */
	public static  void getMyNeedList( Context context,
			int position,int size,HttpCallBack httpCallBack) {
			// 创建键值对链表
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
			params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context,"USER_ID",0) + ""));
			params.add(new BasicNameValuePair("token",  LocalDataUtil.getValue(context, "USER_TOKEN")));
			params.add(new BasicNameValuePair("page", position + ""));
			params.add(new BasicNameValuePair("per_page", size + ""));
			HttpTool.post(Config.getAPIMethod("getMyNeedList"), params, httpCallBack);

	}
	/**
	 * Sends the login fields plus one requirement_id; getCompleteMyNeed builds an identical list
	 * and differs only in its endpoint key.
	 */
	public static  void getCloseMyNeed( Context context,
			String requirement_id,HttpCallBack httpCallBack) {
		// 创建键值对链表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
		params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context,"USER_ID",0) + ""));
		params.add(new BasicNameValuePair("token",  LocalDataUtil.getValue(context, "USER_TOKEN")));
		// requirement_id is passed through without any check, so a null or empty ID is still added
		// to the list.
		params.add(new BasicNameValuePair("requirement_id", requirement_id));
		HttpTool.post(Config.getAPIMethod("getCloseMyNeed"), params, httpCallBack);

}
	public static  void getCompleteMyNeed( Context context,
			String requirement_id,HttpCallBack httpCallBack) {
		// 创建键值对链表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
		params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context,"USER_ID",0) + ""));
		params.add(new BasicNameValuePair("token",  LocalDataUtil.getValue(context, "USER_TOKEN")));
		params.add(new BasicNameValuePair("requirement_id", requirement_id));
		HttpTool.post(Config.getAPIMethod("getCompleteMyNeed"), params, httpCallBack);

}
	/**
	 * requirement is always sent. Whether requirement_id is present decides both the extra
	 * parameter and the endpoint.
	 */
	public static  void publish( Context context,
			String requirement,String requirement_id, HttpCallBack httpCallBack) {
		// 创建键值对链表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
		params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context,"USER_ID",0) + ""));
		params.add(new BasicNameValuePair("token",  LocalDataUtil.getValue(context, "USER_TOKEN")));
		
		params.add(new BasicNameValuePair("requirement", requirement ));//需求描述
		// Example: requirement_id "12" adds requirement_id=12 and posts to "publishUpdate". Both
		// null and "" skip the parameter and post to "publish", so an empty ID never reaches the
		// update endpoint.
		if(requirement_id != null && !requirement_id.equals("")){
			params.add(new BasicNameValuePair("requirement_id", requirement_id ));//编辑时的需求信息ID
			HttpTool.post(Config.getAPIMethod("publishUpdate"), params, httpCallBack);
		}else{
			HttpTool.post(Config.getAPIMethod("publish"), params, httpCallBack);
		}

}
	/**
	 * Unlike the other methods here, this one still builds a request when no user is stored, and
	 * then sends only uni_code and requirement_id.
	 */
	public static  void requiDetail( Context context,
			String requirement_id, HttpCallBack httpCallBack) {
		// 创建键值对链表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
		// The stored ID is read once for the zero check and read again for the value, so both
		// reads go through LocalDataUtil.
		if (LocalDataUtil.getIntValue(context,"USER_ID",0)!= 0) {
			params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context,"USER_ID",0) + ""));
			params.add(new BasicNameValuePair("token",  LocalDataUtil.getValue(context, "USER_TOKEN")));
		}
		
		
		params.add(new BasicNameValuePair("requirement_id", requirement_id ));
		 
		HttpTool.post(Config.getAPIMethod("requiDetail"), params, httpCallBack);

}
	/**
	 * Always sends user_id and token, even when the stored ID is 0. This differs from requiDetail,
	 * which leaves them out in that case.
	 */
	public static  void requiContact( Context context,
			String requirement_id, HttpCallBack httpCallBack) {
		// 创建键值对链表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
		params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context,"USER_ID",0) + ""));
		params.add(new BasicNameValuePair("token",  LocalDataUtil.getValue(context, "USER_TOKEN")));
		params.add(new BasicNameValuePair("requirement_id", requirement_id ));
		 
		HttpTool.post(Config.getAPIMethod("requiContact"), params, httpCallBack);

}
}
