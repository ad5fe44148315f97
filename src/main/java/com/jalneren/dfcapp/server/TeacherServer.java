/*
 * Builds form parameters for teacher-related API calls and posts each list through HttpTool to the
 * endpoint that Config.getAPIMethod resolves, leaving response handling to the caller's
 * HttpCallBack. Each method reads session values (uni_code, user id, token, stored longitude and
 * latitude) from LocalDataUtil through the given Context, so login data must be stored before
 * calls that depend on it. The class keeps no state: every call builds a fresh list. Search and
 * detail calls add identity and location only when present, while the favorite, comment, order,
 * schedule and apply calls always send user_id, as "0" when none is stored.
 */
package com.jalneren.dfcapp.server;

import android.content.Context;

import com.jalneren.dfcapp.config.Config;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.libs.http.HttpTool;
import com.jalneren.dfcapp.model.TeacherTagBean;
import com.jalneren.dfcapp.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TeacherServer {

	/**
	 * Filtered search: paging and session values first, then up to four filters from bean, all
	 * posted to the "search" endpoint. A null bean sends no filters; otherwise each of its four
	 * fields is compared with equals, so each must be non-null, and an empty string leaves that
	 * filter out.
	 */
	public static void searchTeacher(final Context mContext,TeacherTagBean bean, int pageIndex, int pageSize, HttpCallBack myHttpCallBack) {

		// 获得参数列表
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

		paramsList.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(mContext, "UNI_CODE")));
		paramsList.add(new BasicNameValuePair("city_id", "1"));
		// A stored user id of 0 (the default when none is saved) means no logged-in user and omits
		// user_id; a stored 42 sends "user_id"="42".
		if (LocalDataUtil.getIntValue(mContext, "USER_ID", 0)!=0) {
			paramsList.add(new BasicNameValuePair("user_id", ""+LocalDataUtil.getIntValue(mContext, "USER_ID", 0)));
		}
		// The token is sent only when the stored value is non-empty, so anonymous searches carry
		// no token.
		if (!LocalDataUtil.getValue(mContext, "USER_TOKEN").equals("")) {
			paramsList.add(new BasicNameValuePair("token", LocalDataUtil.getValue(mContext, "USER_TOKEN")));
		}
		
		// Paging ints go out as decimal strings with no range check, e.g. page 2 with 20 per page
		// sends "2" and "20".
		paramsList.add(new BasicNameValuePair("page", ""+pageIndex));
		paramsList.add(new BasicNameValuePair("per_page", ""+pageSize));
		
		//经纬度
		if (LocalDataUtil.getValue(mContext, LocalDataUtil.longitude)!=null && !LocalDataUtil.getValue(mContext, LocalDataUtil.longitude).equals("")) {
			paramsList.add(new BasicNameValuePair("x", LocalDataUtil.getValue(mContext, LocalDataUtil.longitude)));
		}
		if (LocalDataUtil.getValue(mContext, LocalDataUtil.latitude)!=null && !LocalDataUtil.getValue(mContext, LocalDataUtil.latitude).equals("")) {
			paramsList.add(new BasicNameValuePair("y", LocalDataUtil.getValue(mContext, LocalDataUtil.latitude)));
		}

		if (bean!=null) {
			//标签
			if (!bean.tag_id.equals("")) {
				paramsList.add(new BasicNameValuePair("tag_id", bean.tag_id));
			}
			//地区
			if (!bean.area.equals("")) {
				paramsList.add(new BasicNameValuePair("area", bean.area));
			}
			//教授年龄
			if (!bean.teach_age_range.equals("")) {
				paramsList.add(new BasicNameValuePair("teach_age_range", bean.teach_age_range));
			}
			//价格范围
			if (!bean.price_range.equals("")) {
				paramsList.add(new BasicNameValuePair("price_range", bean.price_range));
			}
		}
		

		HttpTool.post(Config.getAPIMethod("search"), paramsList,
				myHttpCallBack);
	}
	
	
	/**
	 * Keyword search: same session, paging and location parameters as the filtered overload, plus
	 * "keyword" passed unchanged, but with no bean filters.
	 */
	public static void searchTeacher(final Context mContext, String key,int pageIndex,int pageSize,Boolean isNew, HttpCallBack myHttpCallBack) {

		// 获得参数列表
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

		paramsList.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(mContext, "UNI_CODE")));
		paramsList.add(new BasicNameValuePair("city_id", "1"));
		paramsList.add(new BasicNameValuePair("keyword", key));
		if (LocalDataUtil.getIntValue(mContext, "USER_ID", 0)!=0) {
			paramsList.add(new BasicNameValuePair("user_id", ""+LocalDataUtil.getIntValue(mContext, "USER_ID", 0)));
		}
		if (!LocalDataUtil.getValue(mContext, "USER_TOKEN").equals("")) {
			paramsList.add(new BasicNameValuePair("token", LocalDataUtil.getValue(mContext, "USER_TOKEN")));
		}
		paramsList.add(new BasicNameValuePair("page", ""+pageIndex));
		paramsList.add(new BasicNameValuePair("per_page", ""+pageSize));
		
		//经纬度
		if (LocalDataUtil.getValue(mContext, LocalDataUtil.longitude)!=null && !LocalDataUtil.getValue(mContext, LocalDataUtil.longitude).equals("")) {
			paramsList.add(new BasicNameValuePair("x", LocalDataUtil.getValue(mContext, LocalDataUtil.longitude)));
		}
		if (LocalDataUtil.getValue(mContext, LocalDataUtil.latitude)!=null && !LocalDataUtil.getValue(mContext, LocalDataUtil.latitude).equals("")) {
			paramsList.add(new BasicNameValuePair("y", LocalDataUtil.getValue(mContext, LocalDataUtil.latitude)));
		}

		// isNew is a boxed Boolean, so a null value throws NullPointerException on unboxing; true
		// posts to "newTeacher", false to "searchTeacher", with identical parameters.
		if (isNew) {
			//新人专区
			HttpTool.post(Config.getAPIMethod("newTeacher"), paramsList,
					myHttpCallBack);
		}else {
			HttpTool.post(Config.getAPIMethod("searchTeacher"), paramsList,
					myHttpCallBack);
		}
		
	}

	/**
	 * Unlike the searches, token is always added here, even when empty, while user_id is still
	 * skipped for id 0; location is optional as in the searches.
	 */
	public static void getTeacherInfo(final Context mContext, String teacher_id,
			HttpCallBack myHttpCallBack) {

		// 获得参数列表
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

		paramsList.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(mContext, "UNI_CODE")));
		paramsList.add(new BasicNameValuePair("token", LocalDataUtil.getValue(mContext, "USER_TOKEN")));
		if (LocalDataUtil.getIntValue(mContext, "USER_ID", 0)!=0) {
			paramsList.add(new BasicNameValuePair("user_id", ""+LocalDataUtil.getIntValue(mContext, "USER_ID", 0)));
		}
		paramsList.add(new BasicNameValuePair("city_id", "1"));
		paramsList.add(new BasicNameValuePair("teacher_id", teacher_id));
		
		//经纬度
		if (LocalDataUtil.getValue(mContext, LocalDataUtil.longitude)!=null && !LocalDataUtil.getValue(mContext, LocalDataUtil.longitude).equals("")) {
			paramsList.add(new BasicNameValuePair("x", LocalDataUtil.getValue(mContext, LocalDataUtil.longitude)));
		}
		if (LocalDataUtil.getValue(mContext, LocalDataUtil.latitude)!=null && !LocalDataUtil.getValue(mContext, LocalDataUtil.latitude).equals("")) {
			paramsList.add(new BasicNameValuePair("y", LocalDataUtil.getValue(mContext, LocalDataUtil.latitude)));
		}
		
		HttpTool.post(Config.getAPIMethod("teacherInfo"), paramsList,
				myHttpCallBack);
	}
	
	/**
	 * user_id is always included, as "0" when nothing is stored, along with token and the two
	 * apply fields as given.
	 */
	public static void applyTeacher(final Context mContext, String apply_name,
			String apply_subject, HttpCallBack myHttpCallBack) {

		// 获得参数列表
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

		paramsList.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(mContext, "UNI_CODE")));
		paramsList.add(new BasicNameValuePair("token", LocalDataUtil.getValue(mContext, "USER_TOKEN")));
		paramsList.add(new BasicNameValuePair("user_id", ""+LocalDataUtil.getIntValue(mContext, "USER_ID", 0)));
		paramsList.add(new BasicNameValuePair("apply_name", apply_name));
		paramsList.add(new BasicNameValuePair("apply_subject", apply_subject));

	
		HttpTool.post(Config.getAPIMethod("applyTeacher"), paramsList,
				myHttpCallBack);
	}
	
	//获得活动信息
	public static void getActivityInfo(final Context mContext, String main_url,String id,
			HttpCallBack myHttpCallBack) {

		// 获得参数列表
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

		// Here token and user_id are both tied to a non-zero user id, so a stored token without a
		// user id is not sent.
		paramsList.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(mContext, "UNI_CODE")));
		if (LocalDataUtil.getIntValue(mContext, "USER_ID", 0)!=0) {
			paramsList.add(new BasicNameValuePair("token", LocalDataUtil.getValue(mContext, "USER_TOKEN")));
			paramsList.add(new BasicNameValuePair("user_id", ""+LocalDataUtil.getIntValue(mContext, "USER_ID", 0)));
		}
		
		// id is optional and left out when null or empty; main_url is always added as given.
		if (id!=null && !id.equals("")) {
			paramsList.add(new BasicNameValuePair("id", id));
		}
		paramsList.add(new BasicNameValuePair("main_url", main_url));
		
		HttpTool.post(Config.getAPIMethod("getActivityInfo"), paramsList,
				myHttpCallBack);
	}
	
	
	//收藏老师或者课程
	public static void favorite(final Context mContext, String favorite_type,String favorite_id,
			HttpCallBack myHttpCallBack) {

		// 获得参数列表
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

		// Same parameters as unfavorite; only the endpoint name differs, so favorite_type and
		// favorite_id must be values the server accepts for both.
		paramsList.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(mContext, "UNI_CODE")));
		paramsList.add(new BasicNameValuePair("token", LocalDataUtil.getValue(mContext, "USER_TOKEN")));
		paramsList.add(new BasicNameValuePair("user_id", ""+LocalDataUtil.getIntValue(mContext, "USER_ID", 0)));
		paramsList.add(new BasicNameValuePair("favorite_type", favorite_type));
		paramsList.add(new BasicNameValuePair("favorite_id", favorite_id));
		
		HttpTool.post(Config.getAPIMethod("favorite"), paramsList,
				myHttpCallBack);
	}
	
	public static void unfavorite(final Context mContext,String favorite_type, String favorite_id,
			HttpCallBack myHttpCallBack) {

		// 获得参数列表
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

		paramsList.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(mContext, "UNI_CODE")));
		paramsList.add(new BasicNameValuePair("token", LocalDataUtil.getValue(mContext, "USER_TOKEN")));
		paramsList.add(new BasicNameValuePair("user_id", ""+LocalDataUtil.getIntValue(mContext, "USER_ID", 0)));
		paramsList.add(new BasicNameValuePair("favorite_type", favorite_type));
		paramsList.add(new BasicNameValuePair("favorite_id", favorite_id));
		
		HttpTool.post(Config.getAPIMethod("unfavorite"), paramsList,
				myHttpCallBack);
	}
	
	/**
	 * Lists the current user's saved items of one favorite_type; no paging parameters are sent.
	 */
	public static void myfavorite(final Context mContext, String favorite_type,
			HttpCallBack myHttpCallBack) {

		// 获得参数列表
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

		paramsList.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(mContext, "UNI_CODE")));
		paramsList.add(new BasicNameValuePair("token", LocalDataUtil.getValue(mContext, "USER_TOKEN")));
		paramsList.add(new BasicNameValuePair("user_id", ""+LocalDataUtil.getIntValue(mContext, "USER_ID", 0)));
		paramsList.add(new BasicNameValuePair("favorite_type", favorite_type));
		
		HttpTool.post(Config.getAPIMethod("myfavorite"), paramsList,
				myHttpCallBack);
	}
	

	/**
	 * Sends the same identity fields as myfavorite, and its extra parameter is also named
	 * favorite_type, under its own endpoint.
	 */
	public static void getNeedTeacherList(final Context mContext,String favorite_type,
			HttpCallBack myHttpCallBack) {

		// 获得参数列表
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
	
		paramsList.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(mContext, "UNI_CODE")));
		paramsList.add(new BasicNameValuePair("token", LocalDataUtil.getValue(mContext, "USER_TOKEN")));
		paramsList.add(new BasicNameValuePair("user_id", ""+LocalDataUtil.getIntValue(mContext, "USER_ID", 0)));
		paramsList.add(new BasicNameValuePair("favorite_type", favorite_type));
		
		HttpTool.post(Config.getAPIMethod("getNeedTeacherList"), paramsList,
				myHttpCallBack);
	}
	
	public static void postComment(final Context mContext,String commentable_type, String commentable_id,String comment,
			HttpCallBack myHttpCallBack) {

		// 获得参数列表
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

		// The commented item is picked by commentable_type plus commentable_id; the comment text
		// is passed without length or empty checks.
		paramsList.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(mContext, "UNI_CODE")));
		paramsList.add(new BasicNameValuePair("token", LocalDataUtil.getValue(mContext, "USER_TOKEN")));
		paramsList.add(new BasicNameValuePair("user_id", ""+LocalDataUtil.getIntValue(mContext, "USER_ID", 0)));
		paramsList.add(new BasicNameValuePair("commentable_type", commentable_type));
		paramsList.add(new BasicNameValuePair("commentable_id", commentable_id));
		paramsList.add(new BasicNameValuePair("comment", comment));
		
		HttpTool.post(Config.getAPIMethod("postComment"), paramsList,
				myHttpCallBack);
	}
	
	/**
	 * page and per_page are taken as strings and passed unchanged, unlike the search overloads,
	 * which format ints.
	 */
	public static void getComments(final Context mContext, String page,String per_page,
			HttpCallBack myHttpCallBack) {

		// 获得参数列表
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

		paramsList.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(mContext, "UNI_CODE")));
		paramsList.add(new BasicNameValuePair("token", LocalDataUtil.getValue(mContext, "USER_TOKEN")));
		paramsList.add(new BasicNameValuePair("user_id", ""+LocalDataUtil.getIntValue(mContext, "USER_ID", 0)));
		paramsList.add(new BasicNameValuePair("page", page));
		paramsList.add(new BasicNameValuePair("per_page", per_page));
		
		HttpTool.post(Config.getAPIMethod("getComments"), paramsList,
				myHttpCallBack);
	}
	
	//获得老师的订单
	public static void getTeacherOrderList(final Context mContext,HttpCallBack myHttpCallBack) {

		// 获得参数列表
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

		// Only identity parameters are sent; the server picks the orders from user_id and token.
		paramsList.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(mContext, "UNI_CODE")));
		paramsList.add(new BasicNameValuePair("token", LocalDataUtil.getValue(mContext, "USER_TOKEN")));
		paramsList.add(new BasicNameValuePair("user_id", ""+LocalDataUtil.getIntValue(mContext, "USER_ID", 0)));
		
		HttpTool.post(Config.getAPIMethod("teacherOrders"), paramsList,
				myHttpCallBack);
	}

	//获得老师的课程表
	public static void getTeacherSchedules(final Context mContext,String day,HttpCallBack myHttpCallBack) {

		// 获得参数列表
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

		paramsList.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(mContext, "UNI_CODE")));
		paramsList.add(new BasicNameValuePair("token", LocalDataUtil.getValue(mContext, "USER_TOKEN")));
		paramsList.add(new BasicNameValuePair("user_id", ""+LocalDataUtil.getIntValue(mContext, "USER_ID", 0)));
		// day is passed as given; no date format is checked or built here.
		paramsList.add(new BasicNameValuePair("day", day));
		
		HttpTool.post(Config.getAPIMethod("getTeacherSchedules"), paramsList,
				myHttpCallBack);
	}

	
	public static void ModifyStudentMark(final Context mContext,String student_id,String nickname,
			HttpCallBack myHttpCallBack) {

		// 获得参数列表
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

		// Identity plus student_id and nickname, as given, with no empty checks.
		paramsList.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(mContext, "UNI_CODE")));
		paramsList.add(new BasicNameValuePair("token", LocalDataUtil.getValue(mContext, "USER_TOKEN")));
		paramsList.add(new BasicNameValuePair("user_id", ""+LocalDataUtil.getIntValue(mContext, "USER_ID", 0)));
		paramsList.add(new BasicNameValuePair("student_id", student_id));
		paramsList.add(new BasicNameValuePair("nickname", nickname));
		
		HttpTool.post(Config.getAPIMethod("ModifyStudentMark"), paramsList,
				myHttpCallBack);
	}
}
