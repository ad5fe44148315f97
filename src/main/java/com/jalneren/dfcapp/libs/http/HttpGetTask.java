/*
 * Runs a GET on a background thread. The first Parameter's name-value pairs are URL-encoded and
 * appended to its url, and the request goes through HttpPostTask.send with no body. The Result is
 * passed to the callback on the UI thread.
 */
package com.jalneren.dfcapp.libs.http;

import android.os.AsyncTask;

/**
 * GET请求：valuePairs 以 UTF-8 url 编码接在地址后面。
 * 回调规则同 HttpPostTask：200 交给 success，其他状态码交给 failure，连不上或超时 code 为 0。
 */
public class HttpGetTask extends AsyncTask<Parameter, Void, Result> {

	private HttpCallBack httpCallBack;

	public HttpGetTask(HttpCallBack httpCallBack) {
		this.httpCallBack = httpCallBack;
	}

	@Override
	protected Result doInBackground(Parameter... params) {
		// Only params[0] is used; an empty pair list leaves the url unchanged.
		return HttpPostTask.send(HttpPostTask.withQuery(params[0].url, HttpPostTask.encode(params[0].valuePairs)),
				"GET", null, null);
	}

	@Override
	protected void onPostExecute(Result result) {
		HttpPostTask.callBack(httpCallBack, result);
	}
}
