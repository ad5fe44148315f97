/*
 * Stand-in for the xUtils 2 SDK: what RequestCallBack.onSuccess gets. result is the reply body
 * as a String for HttpUtils_2.send, and the written File for HttpUtils_2.download.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
