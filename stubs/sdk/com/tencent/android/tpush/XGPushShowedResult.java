/*
 * Stand-in for the XG push SDK: a push notification shown by the SDK (this stand-in shows none,
 * so it is never made).
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {

	private String content;

	public String getContent() {
		return content;
	}
}
