/*
 * Posts the first JsonParameter's object as its JSON text, encoded as UTF-8 with a JSON content
 * type, through HttpPostTask.send. The callback receives the outcome on the UI thread.
 */
package com.jalneren.dfcapp.libs.http;

import android.os.AsyncTask;

import java.nio.charset.StandardCharsets;

/**
 * JSON POST请求：jsonObject 以 UTF-8 的 application/json 放在请求体里。
 * 回调规则同 HttpPostTask：200 交给 success，其他状态码交给 failure，连不上或超时 code 为 0。
 */
public class HttpJsonPostTask extends AsyncTask<JsonParameter, Void, Result> {

	private HttpCallBack httpCallBack;

	public HttpJsonPostTask(HttpCallBack httpCallBack) {
		this.httpCallBack = httpCallBack;
	}

	@Override
	protected Result doInBackground(JsonParameter... params) {
		// send fixes the body length by byte count, not character count, so non-ASCII text is
		// sized correctly.
		return HttpPostTask.send(params[0].url, "POST", "application/json; charset=UTF-8",
				params[0].jsonObject.toString().getBytes(StandardCharsets.UTF_8));
	}

	@Override
	protected void onPostExecute(Result result) {
		HttpPostTask.callBack(httpCallBack, result);
	}
}
