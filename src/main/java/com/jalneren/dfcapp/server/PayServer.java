/*
 * Builds parameter lists for the coupon, order and payment endpoints and posts each one through
 * HttpTool.post under the key from Config.getAPIMethod. All five methods send the stored uni_code,
 * user_id and token along with their own arguments. They keep no state and do not depend on call
 * order. getPaymentInfo is the only one that leaves out an argument, and it does so only for
 * payment_method when that value is empty.
 */
package com.jalneren.dfcapp.server;

import android.content.Context;
import android.text.TextUtils;

import com.jalneren.dfcapp.config.Config;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.libs.http.HttpTool;
import com.jalneren.dfcapp.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 订单与支付
 *
 */
public class PayServer {
	
	/**
	 * price is forwarded as the caller's string, with no parsing or formatting, so its number
	 * format is whatever the caller passes.
	 */
	public static   void available_coupons( Context context,
			String price, HttpCallBack httpCallBack) {


		// 创建键值对链表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
		params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context,"USER_ID",0) + ""));
		params.add(new BasicNameValuePair("token",  LocalDataUtil.getValue(context, "USER_TOKEN")));
		params.add(new BasicNameValuePair("price", price ));
		
		HttpTool.post(Config.getAPIMethod("available_coupons"), params, httpCallBack);
	
}
	/**
	 * order_id and app_paid go out as plain strings. app_paid is not converted to a boolean here.
	 */
	public static   void getOrderDetail( Context context,
			String order_id,//订单编号
			String app_paid,//是否已支付
			HttpCallBack httpCallBack) {

		// 创建键值对链表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
		params.add(new BasicNameValuePair("order_id", order_id));
		params.add(new BasicNameValuePair("app_paid", app_paid));

		params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context,"USER_ID",0) + ""));
		params.add(new BasicNameValuePair("token",  LocalDataUtil.getValue(context, "USER_TOKEN")));

		HttpTool.post(Config.getAPIMethod("getOrderDetail"), params, httpCallBack);
	
}
	public static   void getPaymentInfo( Context context,
			String id,//订单编号
			String teacher_id,//老师编号
			String payment_method,//支付方式，为空时不传
			String user_coupon_id,//优惠券编号
			String friend_user_coupon_id,
			HttpCallBack httpCallBack) {

		// 创建键值对链表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
		// TextUtils.isEmpty is true for both null and "", so either one leaves payment_method out
		// entirely. A value such as "1" is sent as is.
		if(!TextUtils.isEmpty(payment_method)) {
			params.add(new BasicNameValuePair("payment_method", payment_method));
		}

		// The remaining IDs, including both coupon IDs, are added with no emptiness check, so null
		// or empty coupon values are still placed in the list.
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("teacher_id", teacher_id));
		params.add(new BasicNameValuePair("user_coupon_id", user_coupon_id));
		params.add(new BasicNameValuePair("friend_user_coupon_id", friend_user_coupon_id));

		params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context,"USER_ID",0) + ""));
		params.add(new BasicNameValuePair("token",  LocalDataUtil.getValue(context, "USER_TOKEN")));

		HttpTool.post(Config.getAPIMethod("getPaymentInfo"), params, httpCallBack);
	
}
	/**
	 * Sends only order_id plus uni_code and the login fields.
	 */
	public static   void getCancelOrder( Context context,
			String order_id,//订单编号

			HttpCallBack httpCallBack) {

		// 创建键值对链表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
		params.add(new BasicNameValuePair("order_id", order_id));

		params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context,"USER_ID",0) + ""));
		params.add(new BasicNameValuePair("token",  LocalDataUtil.getValue(context, "USER_TOKEN")));

		HttpTool.post(Config.getAPIMethod("getCancelOrder"), params, httpCallBack);
	
}
	/**
	 * Sends exactly the same fields as getCancelOrder, keyed by order_id; only the endpoint key
	 * "draw_coupon" differs.
	 */
	public static   void draw_coupon( Context context,
			String order_id,//订单编号

			HttpCallBack httpCallBack) {

		// 创建键值对链表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
		params.add(new BasicNameValuePair("order_id", order_id));

		params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context,"USER_ID",0) + ""));
		params.add(new BasicNameValuePair("token",  LocalDataUtil.getValue(context, "USER_TOKEN")));

		HttpTool.post(Config.getAPIMethod("draw_coupon"), params, httpCallBack);
	
}
}
