/*
 * Stand-in for the Qiniu upload SDK: how an upload went. statusCode is the HTTP status, or -1 when
 * no reply came (then error says why). toString() has the form
 * "{ResponseInfo: status:<statusCode>, error:<error>}"; the app looks for "status:200" in it.
 */
package com.qiniu.android.http;

/**
 * Keeps only status and error; Qiniu's own class also records the request id.
 */
public final class ResponseInfo {

	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200 && error == null;
	}

	@Override
	public String toString() {
		return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
	}
}
