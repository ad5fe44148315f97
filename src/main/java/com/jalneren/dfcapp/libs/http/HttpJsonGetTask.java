package com.jalneren.dfcapp.libs.http;

import android.os.AsyncTask;

import com.lidroid.xutils.util.LogUtils;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * JSON GET请求：jsonObject 的每个键值以 UTF-8 url 编码接在地址后面。
 * 回调规则同 HttpPostTask：200 交给 success，其他状态码交给 failure，连不上或超时 code 为 0。
 */
public class HttpJsonGetTask extends AsyncTask<JsonParameter, Void, Result> {

	private static final int TIME_OUT = 15 * 1000;// 连接、读取超时

	private HttpCallBack httpCallBack;

	public HttpJsonGetTask(HttpCallBack httpCallBack) {
		this.httpCallBack = httpCallBack;
	}

	@Override
	protected Result doInBackground(JsonParameter... params) {
		Result result = new Result();
		HttpURLConnection conn = null;
		try {
			StringBuilder query = new StringBuilder();
			Iterator<String> keys = params[0].jsonObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(params[0].jsonObject.optString(key), "UTF-8"));
			}
			String url = params[0].url;
			if (query.length() > 0) {
				url = url + (url.contains("?") ? "&" : "?") + query;
			}

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);

			result.code = conn.getResponseCode();
			if (result.code == HttpURLConnection.HTTP_OK) {
				result.result = HttpPostTask.read(conn.getInputStream());
			} else {
				result.result = "服务器错误(" + result.code + ")";
			}
		} catch (SocketTimeoutException e) {
			LogUtils.i("httpError:" + e);
			result.code = 0;
			result.result = "连接服务器超时，请稍后再试";
		} catch (Exception e) {
			LogUtils.i("httpError:" + e);
			result.code = 0;
			result.result = "连接服务器失败，请稍后再试";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Result result) {
		LogUtils.i("httpResult:" + result.code + ":" + result.result);
		if (httpCallBack == null) {
			return;
		}
		if (result.code == HttpURLConnection.HTTP_OK) {
			httpCallBack.success(result.result, result.code);
		} else {
			httpCallBack.failure(result.result, result.code);
		}
	}
}
