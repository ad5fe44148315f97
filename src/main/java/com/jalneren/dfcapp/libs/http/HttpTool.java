/*
 * Sends app HTTP requests after a connectivity check. Each of the four request methods adds
 * app_type and app_version to the caller's parameters, packs them with the URL into a Parameter or
 * JsonParameter, logs the URL and starts a new task that reports to the callback. With no
 * connected network, the callback's failure gets a message and code 0 and no task is created, and
 * a null callback then hears nothing. The two form methods differ only in their task class, and so
 * do the two JSON methods.
 */
package com.jalneren.dfcapp.libs.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalneren.dfcapp.App;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTool {
	
	/**
	 * 判断是否有网络连接
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context, manager or network array, or an empty array, all fall through to false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			if (mConnectivityManager != null) {
				NetworkInfo allNetworkInfo[] = mConnectivityManager.getAllNetworkInfo();
				if (allNetworkInfo != null && allNetworkInfo.length > 0) {
					for (int i = 0; i < allNetworkInfo.length; i++) {
						// The first network found in CONNECTED state ends the scan with true, and
						// null entries are skipped.
						if (allNetworkInfo[i] != null && allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * valuePairs must be a non-null list that accepts add, because the two app fields are appended
	 * to the caller's own list.
	 */
	public static void post(String url, List<NameValuePair> valuePairs, HttpCallBack httpCallBack) {
		if (isNetworkConnected(App.getAPPContext())) {
			valuePairs.add(new BasicNameValuePair("app_type", "android"));
			valuePairs.add(new BasicNameValuePair("app_version", App.getVersionName()));

			Parameter parameter = new Parameter();
			parameter.url = url;
			LogUtils.i("httpURL:"+url);
			parameter.valuePairs = valuePairs;
			
			new HttpPostTask(httpCallBack).execute(parameter);
		} else {
			// Reports failure with code 0 without sending any request, and only if a callback was
			// given.
			if (httpCallBack != null) {
				httpCallBack.failure("未连接到服务器，请检查网络是否连接", 0);
			}
		}
	}
	
	/**
	 * Same steps as post, differing only in that it starts HttpGetTask.
	 */
	public static void get(String url, List<NameValuePair> valuePairs, HttpCallBack httpCallBack) {
		if (isNetworkConnected(App.getAPPContext())) {
			valuePairs.add(new BasicNameValuePair("app_type", "android"));
			valuePairs.add(new BasicNameValuePair("app_version", App.getVersionName()));
			
			Parameter parameter = new Parameter();
			parameter.url = url;
			LogUtils.i("httpURL:"+url);
			parameter.valuePairs = valuePairs;
			
			new HttpGetTask(httpCallBack).execute(parameter);
		} else {
			if (httpCallBack != null) {
				httpCallBack.failure("未连接到服务器，请检查网络是否连接", 0);
			}
		}
	}
	
	public static void jsonpost(String url, JSONObject jsonObject, HttpCallBack httpCallBack) {
		if (isNetworkConnected(App.getAPPContext())) {
			// A null body becomes an empty object, so the request still carries the two app
			// fields; otherwise the caller's own object is modified.
			if (jsonObject == null) {
				jsonObject = new JSONObject();
			}
			try {
				jsonObject.put("app_type", "android");
				jsonObject.put("app_version", App.getVersionName());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			JsonParameter jsonParameter = new JsonParameter();
			jsonParameter.url = url;
			LogUtils.i("httpURL:"+url);
			jsonParameter.jsonObject = jsonObject;
			
			new HttpJsonPostTask(httpCallBack).execute(jsonParameter);
		} else {
			if (httpCallBack != null) {
				httpCallBack.failure("未连接到服务器，请检查网络是否连接", 0);
			}
		}
	}
	
	/**
	 * Same steps as jsonpost, differing only in that it starts HttpJsonGetTask.
	 */
	public static void jsonget(String url, JSONObject jsonObject, HttpCallBack httpCallBack) {
		if (isNetworkConnected(App.getAPPContext())) {
			if (jsonObject == null) {
				jsonObject = new JSONObject();
			}
			try {
				jsonObject.put("app_type", "android");
				jsonObject.put("app_version", App.getVersionName());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			JsonParameter jsonParameter = new JsonParameter();
			jsonParameter.url = url;
			LogUtils.i("httpURL:"+url);
			jsonParameter.jsonObject = jsonObject;
			
			new HttpJsonGetTask(httpCallBack).execute(jsonParameter);
		} else {
			if (httpCallBack != null) {
				httpCallBack.failure("未连接到服务器，请检查网络是否连接", 0);
			}
		}
	}
}
