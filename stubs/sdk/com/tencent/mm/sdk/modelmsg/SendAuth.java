/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the WeChat sign-in request and its reply.
 *
 * The reply comes back as the extras of the Intent that starts the app's WXEntryActivity, which
 * reads them with new SendAuth.Resp(intent.getExtras()). The keys (constants below):
 *   "_wxapi_baseresp_errcode"        int     errCode (0 = ERR_OK, -2 = cancelled, -4 = denied)
 *   "_wxapi_baseresp_errstr"         String  errStr
 *   "_wxapi_baseresp_transaction"    String  transaction
 *   "_wxapi_baseresp_openId"         String  openId
 *   "_wxapi_sendauth_resp_token"     String  code (the authorization code)
 *   "_wxapi_sendauth_resp_state"     String  state (the Req's state sent back)
 *   "_wxapi_sendauth_resp_country"   String  country
 * Missing keys leave the field at null / 0.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	private SendAuth() {
	}

	public static class Req extends BaseReq {

		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {

		public static final String KEY_ERRCODE = "_wxapi_baseresp_errcode";
		public static final String KEY_ERRSTR = "_wxapi_baseresp_errstr";
		public static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";
		public static final String KEY_OPENID = "_wxapi_baseresp_openId";
		public static final String KEY_CODE = "_wxapi_sendauth_resp_token";
		public static final String KEY_STATE = "_wxapi_sendauth_resp_state";
		public static final String KEY_COUNTRY = "_wxapi_sendauth_resp_country";

		/** COMMAND_SENDAUTH. */
		private static final int TYPE = 1;

		public String code;
		public String state;
		public String country;

		public Resp(Bundle bundle) {
			if (bundle != null) {
				errCode = bundle.getInt(KEY_ERRCODE);
				errStr = bundle.getString(KEY_ERRSTR);
				transaction = bundle.getString(KEY_TRANSACTION);
				openId = bundle.getString(KEY_OPENID);
				code = bundle.getString(KEY_CODE);
				state = bundle.getString(KEY_STATE);
				country = bundle.getString(KEY_COUNTRY);
			}
		}

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
