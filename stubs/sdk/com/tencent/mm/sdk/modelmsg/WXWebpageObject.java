/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the web page a shared message links to.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;
}
