/*
 * Stand-in for the XG push SDK: a click on a push notification (this stand-in shows none, so it
 * is never made).
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {

	private String content;

	public String getContent() {
		return content;
	}
}
