/*
 * Receives a request's result text and status code, split into success and failure outcomes.
 */
package com.jalneren.dfcapp.libs.http;

public interface HttpCallBack<T> {
	public void success(String result, int code);
	public void failure(String result, int code);
}
