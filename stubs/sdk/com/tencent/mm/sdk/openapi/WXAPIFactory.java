/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): makes the IWXAPI. It answers as a device
 * with a WeChat that supports sign-in, share and pay (getWXAppSupportAPI 570425345). sendReq
 * reaches no WeChat: it keeps the request in lastRequest (for the host or a test to read) and
 * returns true. Nothing answers by itself: a sign-in (SendAuth.Req) is answered by whoever starts
 * WXEntryActivity with the reply extras that SendAuth.Resp documents; a share is only recorded; a
 * PayReq is billing and stays unpaid (no reply, no success).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	/** The last request sent through any IWXAPI, null before the first. */
	public static volatile BaseReq lastRequest;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 570425345;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Never starts WeChat or checks the request, so nothing answers a sign-in, share
				// or payment, unlike WeChat's API.
				lastRequest = req;
				return true;
			}
		};
	}
}
