/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the app's handle on WeChat (see
 * WXAPIFactory for what this stand-in answers).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);
}
