/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the shared message (title, description,
 * thumbnail, web page).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public String title;
	public String description;
	public byte[] thumbData;
	/**
	 * Typed WXWebpageObject here, unlike WeChat's IMediaObject.
	 */
	public WXWebpageObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
