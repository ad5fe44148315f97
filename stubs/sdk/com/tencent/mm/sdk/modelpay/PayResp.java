/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the reply to a payment request. WeChat
 * hands it to the app's WXPayEntryActivity as the extras of the Intent that starts it, under the
 * same "_wxapi_baseresp_errcode" key as SendAuth.Resp. The stand-in never sends one: pay stays
 * unpaid.
 */
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class PayResp extends BaseResp {

	/** COMMAND_PAY_BY_WX. */
	private static final int TYPE = 5;

	/**
	 * Reads only the error code and string; WeChat's PayResp also fills prepayId.
	 */
	public PayResp(Bundle bundle) {
		if (bundle != null) {
			errCode = bundle.getInt(SendAuth.Resp.KEY_ERRCODE);
			errStr = bundle.getString(SendAuth.Resp.KEY_ERRSTR);
		}
	}

	@Override
	public int getType() {
		return TYPE;
	}
}
