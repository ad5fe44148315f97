/*
 * Stand-in for the xUtils 2 SDK's HttpUtils: starts real HTTP requests and downloads (see
 * http.HttpHandler) and returns their handler.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class HttpUtils {

	public HttpUtils() {
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	/** params holds nothing (see RequestParams), so a POST or PUT goes out with an empty body. */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		// Each request gets its own new daemon thread (see HttpHandler.start); xUtils runs
		// requests on a shared, size-limited thread pool.
		HttpHandler<T> handler = new HttpHandler<T>(method, url, null, false, callBack);
		handler.start();
		return handler;
	}

	/**
	 * GETs url into the file target. autoResume continues a non-empty file; autoRename (renaming
	 * the file after the server's file name) is not done: the file keeps the name given.
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, new File(target),
				autoResume, callBack);
		handler.start();
		return handler;
	}
}
