/*
 * Sends the booking requests: it loads booking data for a teacher, submits a booking with lesson,
 * address and contact details, and lists bookings or shows one booking. Unlike the other request
 * builders, every method here always adds user_id and token, without checking whether they are
 * stored. The replies go only to the callback.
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
 * 向server获取数据的类
 *
 */
public class BookingServer {

	/**
	 * 获取预约数据
	 */
	public static void getBookingData(Context context, String teacher_id,HttpCallBack callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// uni_code is sent first, and the identity values follow it in every method of this class.
		params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        // “个人的id”
        params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context, "USER_ID", 0) + ""));
        // With no stored user, user_id still goes out as "0" (the default in getIntValue), and
        // token goes out as whatever value is stored.
        params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
		params.add(new BasicNameValuePair("teacher_id", teacher_id));
		// The booking1 endpoint receives the teacher_id along with the identity values and returns
		// the booking data for that teacher.
		HttpTool.post(Config.getAPIMethod("booking1"), params, callback);

	}
	
	/**
	 * 提交预约
	 */
	public static void getBookingSubmit(Context context, String teacher_id,String lesson_id,String address,String contact_name,String contact_cell,HttpCallBack callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        // “个人的id”
        params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context, "USER_ID", 0) + ""));
        params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
		// Every submit detail is passed unchanged as a form value; none of them is checked here.
		params.add(new BasicNameValuePair("teacher_id", teacher_id));
		params.add(new BasicNameValuePair("lesson_id",lesson_id));
		params.add(new BasicNameValuePair("address", address));
		params.add(new BasicNameValuePair("contact_name", contact_name));
		params.add(new BasicNameValuePair("contact_cell", contact_cell));
		// The booking is submitted to booking2, a different key from the one getBookingData uses.
		HttpTool.post(Config.getAPIMethod("booking2"), params, callback);
		
	}
	
	
	
	/**
	 * 订单列表
	 */
	public static void bookinglist(Context context, HttpCallBack callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        // “个人的id”
        params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context, "USER_ID", 0) + ""));
        params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
		// The list is not paged; only the identity values are sent.
		HttpTool.post(Config.getAPIMethod("bookinglist"), params, callback);
	}
	
	/**
	 * 订单详情
	 */
	public static void bookingInfo(Context context,String booking_id, HttpCallBack callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));

        //个人的id
        params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context, "USER_ID", 0) + ""));
        params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
		// booking_id picks one booking, while the identity values are the same as for the list
		// request.
		params.add(new BasicNameValuePair("booking_id", booking_id));
		HttpTool.post(Config.getAPIMethod("bookinginfo"), params,callback);
	}
}
