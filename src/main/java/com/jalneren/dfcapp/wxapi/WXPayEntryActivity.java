/*
 * Decodes the WeChat Pay response from the launching Intent's extras, stores its outcome in a
 * static on App, and finishes without showing anything.
 */
package com.jalneren.dfcapp.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.jalneren.dfcapp.App;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * 微信支付回调页面: 把支付结果交给 App.payType (1 支付成功, 其它结果为 -2: 取消或失败),
 * MyCourseOrderDetailActivity.onResume 读取它
 */
public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayResp resp = new PayResp(getIntent().getExtras());
		App.payType = resp.errCode == 0 ? 1 : -2;
		// Finishing inside onCreate means no layout is ever set and the screen never shows.
		finish();
	}
}
