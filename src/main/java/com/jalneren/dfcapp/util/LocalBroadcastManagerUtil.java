/*
 * Sends an Intent through the LocalBroadcastManager for the given Context, and does nothing for a
 * null Intent.
 */
package com.jalneren.dfcapp.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class LocalBroadcastManagerUtil {

	public static void sendBroadcast(Context mContext,Intent intent) {
		if(intent!=null){
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		}
	}
	
	
	
}
