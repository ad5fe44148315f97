/*
 * Stand-in for the XG push SDK: settings and the device token. No push service is reached: the
 * token is made up on this device (a random UUID, kept in the shared preferences file
 * "xg_push_stand_in" under "token") and stays the same until the app's data is cleared.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {

	private static final String PREFS = "xg_push_stand_in";
	private static final String KEY_TOKEN = "token";

	private XGPushConfig() {
	}

	/**
	 * Does nothing here; the XG SDK turns on its debug logging.
	 */
	public static void enableDebug(Context context, boolean debug) {
	}

	public static synchronized String getToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString(KEY_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_TOKEN, token).commit();
		}
		return token;
	}
}
