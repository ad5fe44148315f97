/*
 * Stand-in for the xUtils 2 SDK: request parameters for HttpUtils.send. The app only creates
 * empty ones, so it holds nothing and a request sent with it has an empty body.
 */
package com.lidroid.xutils.http;

public class RequestParams {

	public RequestParams() {
	}
}
