/*
 * Works like the pair-based GET, but builds the query from the keys of a JSON object. Result
 * delivery is shared with HttpPostTask.
 */
package com.jalneren.dfcapp.libs.http;

import android.os.AsyncTask;

import java.util.Iterator;

/**
 * JSON GET请求：jsonObject 的每个键值以 UTF-8 url 编码接在地址后面。
 * 回调规则同 HttpPostTask：200 交给 success，其他状态码交给 failure，连不上或超时 code 为 0。
 */
public class HttpJsonGetTask extends AsyncTask<JsonParameter, Void, Result> {

	private HttpCallBack httpCallBack;

	public HttpJsonGetTask(HttpCallBack httpCallBack) {
		this.httpCallBack = httpCallBack;
	}

	@Override
	protected Result doInBackground(JsonParameter... params) {
		StringBuilder query = new StringBuilder();
		Iterator<String> keys = params[0].jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// The query follows the object's key iteration order, and optString turns numbers into
			// text. For example, {"page":2,"q":"a b"} becomes page=2&q=a+b.
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(HttpPostTask.utf8(key)).append('=').append(HttpPostTask.utf8(params[0].jsonObject.optString(key)));
		}
		return HttpPostTask.send(HttpPostTask.withQuery(params[0].url, query.toString()), "GET", null, null);
	}

	@Override
	protected void onPostExecute(Result result) {
		HttpPostTask.callBack(httpCallBack, result);
	}
}
