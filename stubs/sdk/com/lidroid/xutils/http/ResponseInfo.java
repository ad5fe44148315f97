/*
 * Stand-in for the xUtils 2 SDK: what RequestCallBack.onSuccess gets. result is the reply body
 * as a String for HttpUtils.send, and the written File for HttpUtils.download.
 */
package com.lidroid.xutils.http;

/**
 * Only result is kept; xUtils's ResponseInfo also carries statusCode and the reply headers.
 */
public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
