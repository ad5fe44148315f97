/*
 * Stand-in for the xUtils 2 SDK: the failure handed to RequestCallBack.onFailure. The code is the
 * HTTP status of a non-2xx reply, or 0 when no reply came (I/O error).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable throwable) {
		super(throwable.getMessage(), throwable);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
