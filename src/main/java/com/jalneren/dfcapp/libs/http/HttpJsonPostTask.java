package com.jalneren.dfcapp.libs.http;

import android.os.AsyncTask;

import com.lidroid.xutils.util.LogUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * JSON POST请求：jsonObject 以 UTF-8 的 application/json 放在请求体里。
 * 回调规则同 HttpPostTask：200 交给 success，其他状态码交给 failure，连不上或超时 code 为 0。
 */
public class HttpJsonPostTask extends AsyncTask<JsonParameter, Void, Result> {

	private static final int TIME_OUT = 15 * 1000;// 连接、读取超时

	private HttpCallBack httpCallBack;

	public HttpJsonPostTask(HttpCallBack httpCallBack) {
		this.httpCallBack = httpCallBack;
	}

	@Override
	protected Result doInBackground(JsonParameter... params) {
		Result result = new Result();
		HttpURLConnection conn = null;
		try {
			byte[] body = params[0].jsonObject.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(params[0].url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);

			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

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
