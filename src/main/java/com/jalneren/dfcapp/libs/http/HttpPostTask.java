package com.jalneren.dfcapp.libs.http;

import android.os.AsyncTask;

import com.lidroid.xutils.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 表单POST请求：valuePairs 以 UTF-8 url 编码放在请求体里。
 * 状态码 200 时把返回内容交给 success，其他状态码交给 failure；连不上服务器或超时时 failure 的 code 为 0。
 */
public class HttpPostTask extends AsyncTask<Parameter, Void, Result> {

	private static final int TIME_OUT = 15 * 1000;// 连接、读取超时

	private HttpCallBack httpCallBack;

	public HttpPostTask(HttpCallBack httpCallBack) {
		this.httpCallBack = httpCallBack;
	}

	@Override
	protected Result doInBackground(Parameter... params) {
		Result result = new Result();
		HttpURLConnection conn = null;
		try {
			byte[] body = encode(params[0].valuePairs).getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(params[0].url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);

			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			result.code = conn.getResponseCode();
			if (result.code == HttpURLConnection.HTTP_OK) {
				result.result = read(conn.getInputStream());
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

	/**
	 * name=value&name=value，值为 null 时只写 name
	 */
	static String encode(List<NameValuePair> valuePairs) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : valuePairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			if (pair.getValue() != null) {
				sb.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * 按 UTF-8 读出全部返回内容
	 */
	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		in.close();
		return bos.toString("UTF-8");
	}
}
