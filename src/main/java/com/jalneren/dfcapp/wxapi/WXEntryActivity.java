/*
 * Receives the sign-in result returned to the app, logs its fields and, on success during a
 * pending login, stores the returned code in App.wxCode. The code is kept only if the response's
 * state equals the locally stored UNI_CODE. The activity then finishes, whether created fresh or
 * reused through onNewIntent.
 */
package com.jalneren.dfcapp.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * 微信登录回调页面
 *
 */
public class WXEntryActivity extends BaseActivity {

	@Override
	public void onReloadClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
	
	/**
	 * 获取接收微信返回的数据
	 */
	private void handleIntent(Intent intent){
		// Cleared first, so any path that doesn't accept a code leaves it empty.
		App.wxCode = "";
		SendAuth.Resp rp = new SendAuth.Resp(intent.getExtras());
		if (rp != null) {
			LogUtils.i("===============rp_start==================");
			LogUtils.i("resp.code present:" + !TextUtils.isEmpty(rp.code));
			LogUtils.i("resp.country:" + rp.country);
			LogUtils.i("resp.errCode:" + rp.errCode);
			LogUtils.i("resp.errStr:" + rp.errStr);
			LogUtils.i("resp.openId:" + rp.openId);
			LogUtils.i("resp.state:" + rp.state);
			LogUtils.i("resp.getType:" + rp.getType());
			LogUtils.i("resp.transaction:" + rp.transaction);
			LogUtils.i("===============rp_end==================");
			LogUtils.i("COMMAND_ADD_CARD_TO_EX_CARD_PACKAGE:9");
			LogUtils.i("COMMAND_GETMESSAGE_FROM_WX:3");
			LogUtils.i("COMMAND_JUMP_BIZ_WEBVIEW:8");
			LogUtils.i("COMMAND_JUMP_TO_BIZ_PROFILE:7");
			LogUtils.i("COMMAND_LAUNCH_BY_WX:6");
			LogUtils.i("COMMAND_PAY_BY_WX:5");
			LogUtils.i("COMMAND_SENDAUTH:1");
			LogUtils.i("COMMAND_SENDMESSAGE_TO_WX:2");
			LogUtils.i("COMMAND_SHOWMESSAGE_FROM_WX:4");
			LogUtils.i("COMMAND_UNKNOWN:0");
			// 0 = 成功 (ERR_OK)
			if (rp.errCode == 0) {
				if (App.WXLogining) {
					String state = rp.state;
					// A missing state, or one that differs from the stored value, discards the
					// code and shows a long toast instead.
					if (!TextUtils.isEmpty(state) && state.equals(LocalDataUtil.getValue(this, "UNI_CODE"))) {
						App.wxCode = rp.code;
					} else {
						App.wxCode = "";
						ToastUtil.showLongToast(this, "授权非法,可能被攻击,请稍后再试");
					}
				}
				// Clears the flag after every successful response, so a later response is ignored
				// until the flag is set again.
				App.WXLogining = false;
			}
			this.finish();
		}
	}
	
}
