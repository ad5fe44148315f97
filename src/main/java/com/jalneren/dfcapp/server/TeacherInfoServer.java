/*
 * Reads the teacher profile with a form post and saves it by building JSON text by hand and
 * sending it through HttpTool.jsonpost. getTeacher writes only the non-empty profile fields into
 * an inner object. SaveTeacherInfo wraps that object with submit, uni_code and the login fields.
 * Before sending, the whole string is parsed by JSONObject, so text that does not parse is
 * reported through httpCallBack.failure and no request is made. In both the read and the save,
 * user_id is sent only when the stored ID is nonzero and the token only when it is non-empty.
 */
package com.jalneren.dfcapp.server;

import android.content.Context;
import android.text.TextUtils;

import com.jalneren.dfcapp.config.Config;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.libs.http.HttpTool;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherInfoServer {
	
	public static   void getTeacherInfo(Context context,
			HttpCallBack httpCallBack) {
		// 创建键值对链表
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("uni_code",  LocalDataUtil.getValue(context, "UNI_CODE")));
				if (LocalDataUtil.getIntValue(context,"USER_ID",0)!= 0) {
					params.add(new BasicNameValuePair("user_id",  LocalDataUtil.getIntValue(context,"USER_ID",0)+""));
				}
				// The stored token is compared with "", so the token parameter is added only when
				// a non-empty value is stored.
				if (!LocalDataUtil.getValue(context, "USER_TOKEN").equals("")) {
					params.add(new BasicNameValuePair("token",  LocalDataUtil.getValue(context, "USER_TOKEN")));
				}

				HttpTool.post(Config.getAPIMethod("getTeacherInfo"), params,
						httpCallBack);
	}
	
	
	/**
	 * 拼接老师资料的JSON字符串，空字段不写入
	 */
	private static String getTeacher(
			String img_url,
			String img4list_url,
			String banner,
			String teaching_photos,
			String hour_price,
			String who_come,
			String areas,
			String introduction,
			String teach_experience,
			String award_photos,
			String hobbies,
			String address,
			String real_name,
			String sex,
			String lessons,
			String lesson_time,
			String my_cert,
			String teach_age, String holiday_flag
			)

	{
		// Each present field is appended followed by a comma, and the trailing comma is removed at
		// the end.
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		if (!TextUtils.isEmpty(img_url)) {
			// Text fields go through JSONObject.quote, which adds the surrounding quotes and
			// escapes quotes and backslashes inside the value.
			sb.append("\"img_url\": " + JSONObject.quote(img_url));
			sb.append(",");
		}
		if (!TextUtils.isEmpty(img4list_url)) {
			sb.append("\"img4list_url\": " + JSONObject.quote(img4list_url));
			sb.append(",");
		}
		if (!TextUtils.isEmpty(banner)) {
			// banner, teaching_photos, teach_experience, award_photos, hobbies and lessons are
			// inserted raw, not quoted. The caller must pass valid JSON text such as an array, or
			// the parse in SaveTeacherInfo throws.
			sb.append("\"banner\":" + banner);
			sb.append(",");
		}
		if (!TextUtils.isEmpty(teaching_photos)) {
			sb.append("\"teaching_photos\":" + teaching_photos);
			sb.append(",");
		}
		if (!TextUtils.isEmpty(hour_price)) {
			sb.append("\"hour_price\": " + JSONObject.quote(hour_price));
			sb.append(",");
		}
		if (!TextUtils.isEmpty(who_come)) {
			sb.append("\"who_come\": " + JSONObject.quote(who_come));
			sb.append(",");
		}
		if (!TextUtils.isEmpty(areas)) {
			sb.append("\"areas\": " + JSONObject.quote(areas));
			sb.append(",");
		}
		if (!TextUtils.isEmpty(introduction)) {
			sb.append("\"introduction\": " + JSONObject.quote(introduction));
			sb.append(",");
		}
		if (!TextUtils.isEmpty(teach_experience)) {
			sb.append("\"teach_experience\": " + teach_experience);
			sb.append(",");
		}
		if (!TextUtils.isEmpty(award_photos)) {
			sb.append("\"award_photos\":" + award_photos);
			sb.append(",");
		}
		if (!TextUtils.isEmpty(hobbies)) {
			sb.append("\"hobbies\": " + hobbies);
			sb.append(",");
		}

		if (!TextUtils.isEmpty(address)) {
			sb.append("\"address\": " + JSONObject.quote(address));
			sb.append(",");
		}
		if (!TextUtils.isEmpty(real_name)) {
			sb.append("\"real_name\": " + JSONObject.quote(real_name));
			sb.append(",");
		}
		if (!TextUtils.isEmpty(sex)) {
			sb.append("\"sex\": " + JSONObject.quote(sex));
			sb.append(",");
		}
		if (!TextUtils.isEmpty(lessons)) {
			sb.append("\"lessons\": " + lessons);
			sb.append(",");
		}
		if (!TextUtils.isEmpty(lesson_time)) {
			sb.append("\"lesson_time\": " + JSONObject.quote(lesson_time));
			sb.append(",");
		}
		if (!TextUtils.isEmpty(my_cert)) {
			sb.append("\"my_cert\": " + JSONObject.quote(my_cert));
			sb.append(",");
		}
		if (!TextUtils.isEmpty(teach_age)) {
			sb.append("\"teach_age\": " + JSONObject.quote(teach_age));
			sb.append(",");
		}
		if (!TextUtils.isEmpty(holiday_flag)) {
			sb.append("\"holiday_flag\": " + JSONObject.quote(holiday_flag));
			sb.append(",");
		}

		String tempSB = sb.toString();
		// Example: when only sex "1" is given, the buffer holds {"sex": "1", and the comma is
		// removed before the closing brace. When every field is empty, the buffer is just "{" and
		// the result is "{}".
		if (tempSB.endsWith(",")) {
			tempSB = tempSB.substring(0, tempSB.length() - 1);
		}
		
		tempSB = tempSB + "}";

		LogUtils.i("getTeacher>>>>>>>>>>\n" + tempSB);

		return tempSB;
	}
	
	
	public static   void SaveTeacherInfo( Context context,
			String submit,String img_url,
			String img4list_url,
			String banner,
			String teaching_photos,
			String hour_price,
			String who_come,
			String areas,
			String introduction,
			String teach_experience,
			String award_photos,
			String hobbies,
			String address,
			String real_name,
			String sex,
			String lessons,
			String lesson_time,
			String my_cert,
			String teach_age, String holiday_flag,
			HttpCallBack httpCallBack) {
		
		String jsonStrng="{";
		// String.valueOf turns a null submit into the text "null", so a null submit is sent as the
		// quoted string "null".
		jsonStrng+="\"submit\":"+JSONObject.quote(String.valueOf(submit));
		jsonStrng+=","; 
		// The teacher object is built unless submit is exactly "1". For example, "0", "" and null
		// all include it, while "1" sends no profile data.
		if(TextUtils.isEmpty(submit)|| !"1".equals(submit)){//submit为1时不附带老师资料
			String str= getTeacher(img_url,img4list_url, banner, teaching_photos, hour_price,
					who_come, areas, introduction, teach_experience, award_photos,
					hobbies, address, real_name, sex, lessons, lesson_time, my_cert, teach_age,holiday_flag);
			jsonStrng+="\"teacher\":"+str;
			jsonStrng+=",";
		}
		String uni_code = LocalDataUtil.getValue(context, "UNI_CODE");
		// uni_code gets the same treatment as submit: String.valueOf, then quote.
		jsonStrng+="\"uni_code\":"+JSONObject.quote(String.valueOf(uni_code));
		jsonStrng+=",";
		if(LocalDataUtil.getIntValue(context,"USER_ID",0)!= 0) {
			// user_id is written as a quoted string. For example, a stored ID of 42 becomes
			// "user_id":"42".
			jsonStrng+="\"user_id\":"+"\""+ LocalDataUtil.getIntValue(context,"USER_ID",0)+"\"";
			jsonStrng+=",";
		}
		if(!LocalDataUtil.getValue(context,"USER_TOKEN").equals("")) {
			// The token is added last, without a trailing comma, and only when the stored token is
			// non-empty.
			jsonStrng+="\"token\":"+JSONObject.quote(LocalDataUtil.getValue(context,"USER_TOKEN"));
		}


		jsonStrng+="}";
		try {
			// Parsing the assembled string is the only place malformed raw fields are detected.
			JSONObject jsonObject = new JSONObject(jsonStrng);
			HttpTool.jsonpost(Config.getAPIMethod("saveTeacherInfo"), jsonObject, httpCallBack);
		} catch (JSONException e) {
			// On a parse error the callback receives failure with the message and code 404, and
			// jsonpost is never called.
			httpCallBack.failure("数据出错",404);
			e.printStackTrace();
		}
	}
}
