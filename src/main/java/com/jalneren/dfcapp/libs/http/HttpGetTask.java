package com.jalneren.dfcapp.libs.http;

import android.os.AsyncTask;

import com.lidroid.xutils.util.LogUtils;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * GET请求：valuePairs 以 UTF-8 url 编码接在地址后面。
 * 回调规则同 HttpPostTask：200 交给 success，其他状态码交给 failure，连不上或超时 code 为 0。
 */
public class HttpGetTask extends AsyncTask<Parameter, Void, Result> {

	private static final int TIME_OUT = 15 * 1000;// 连接、读取超时

	private HttpCallBack httpCallBack;

	public HttpGetTask(HttpCallBack httpCallBack) {
		this.httpCallBack = httpCallBack;
	}

	@Override
	protected Result doInBackground(Parameter... params) {
		Result result = new Result();
		HttpURLConnection conn = null;
		try {
			String url = params[0].url;
			String query = HttpPostTask.encode(params[0].valuePairs);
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
