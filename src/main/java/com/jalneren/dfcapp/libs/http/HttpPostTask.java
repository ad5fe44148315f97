/*
 * Sends a form POST on a background thread and holds the shared plumbing the other request tasks
 * call. send opens an HttpURLConnection with 15 s connect and read timeouts, writes an optional
 * body, and turns every outcome into a Result whose code is the HTTP status, or 0 for any thrown
 * exception. callBack then runs on the UI thread from onPostExecute and sends 200 to success and
 * everything else to failure. encode, withQuery and utf8 build URL-encoded strings, and read
 * drains a response body as UTF-8.
 */
package com.jalneren.dfcapp.libs.http;

import android.os.AsyncTask;

import com.lidroid.xutils.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 表单POST请求：valuePairs 以 UTF-8 url 编码放在请求体里。
 * 状态码 200 时把返回内容交给 success，其他状态码交给 failure；连不上服务器或超时时 failure 的 code 为 0。
 * 其他三个请求类共用这里的 send、callBack、encode、read。
 */
public class HttpPostTask extends AsyncTask<Parameter, Void, Result> {

	/**
	 * The limit applies separately to connecting and to each read, so each phase can take up to
	 * about 15 s.
	 */
	private static final int TIME_OUT = 15 * 1000;// 连接、读取超时

	private HttpCallBack httpCallBack;

	public HttpPostTask(HttpCallBack httpCallBack) {
		this.httpCallBack = httpCallBack;
	}

	@Override
	protected Result doInBackground(Parameter... params) {
		// Pairs become name=value&... sent as UTF-8 bytes; an empty list still sends a zero-length
		// body, because the byte array is non-null.
		return send(params[0].url, "POST", "application/x-www-form-urlencoded; charset=UTF-8",
				encode(params[0].valuePairs).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	protected void onPostExecute(Result result) {
		callBack(httpCallBack, result);
	}

	/**
	 * 发送请求；body 为 null 时不写请求体
	 */
	static Result send(String url, String method, String contentType, byte[] body) {
		Result result = new Result();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod(method);
			conn.setUseCaches(false);
			if (body != null) {
				// Output mode and the fixed length must be set before the stream is opened.
				// Fixed-length mode streams the body instead of buffering it.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}

			// For a GET, this call is what connects and sends the request.
			result.code = conn.getResponseCode();
			// Only exactly 200 reads the body. Any other status, including other 2xx codes, gets a
			// generated message containing the code, and its response body is not read.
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
			// The connection is disconnected on every path, including after an exception partway
			// through.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/**
	 * 200 交给 success，其他交给 failure；回调为 null 时不处理
	 */
	static void callBack(HttpCallBack httpCallBack, Result result) {
		LogUtils.i("httpResult:" + result.code + ":" + result.result);
		// The result is logged before the null check, so it is logged even without a callback.
		if (httpCallBack == null) {
			return;
		}
		// A 404 arrives as failure(generated server-error text, 404); a timeout arrives as failure
		// with code 0.
		if (result.code == HttpURLConnection.HTTP_OK) {
			httpCallBack.success(result.result, result.code);
		} else {
			httpCallBack.failure(result.result, result.code);
		}
	}

	/**
	 * 把查询参数接在地址后面
	 */
	static String withQuery(String url, String query) {
		if (query.length() > 0) {
			// Joins with & if the url already has a query, otherwise with ?: ("a?x=1", "y=2")
			// gives "a?x=1&y=2", and ("a", "y=2") gives "a?y=2".
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		return url;
	}

	/**
	 * name=value&name=value，值为 null 时只写 name
	 */
	static String encode(List<NameValuePair> valuePairs) {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : valuePairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(utf8(pair.getName()));
			// A pair with a null value is written as a bare name: [(a,1),(b,null)] gives "a=1&b".
			if (pair.getValue() != null) {
				sb.append('=').append(utf8(pair.getValue()));
			}
		}
		return sb.toString();
	}

	static String utf8(String value) {
		try {
			// Encodes spaces as + and escapes reserved characters. UTF-8 is always available, so
			// the catch exists only for the checked exception.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 按 UTF-8 读出全部返回内容
	 */
	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Reads 4 KB chunks until end of stream and decodes all the bytes at once, so a multi-byte
		// character split across chunks still decodes correctly.
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		in.close();
		return bos.toString("UTF-8");
	}
}
