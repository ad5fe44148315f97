/*
 * Rebuilds each incoming SMS from its PDU. When the body contains both marker strings, it takes
 * the first run of 4 to 6 digits and sends it to the shared static handler in a message with what
 * set to 5.
 */
package com.jalneren.dfcapp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReciver extends BroadcastReceiver {

	/**
	 * Must be assigned before an SMS arrives; while it is null, matching messages are dropped.
	 */
	public static Handler handler;

	@Override
	public void onReceive(Context context, Intent i) {
		Bundle b = i.getExtras();
		if (b != null) {
			Object[] pd = (Object[]) b.get("pdus");
			if (pd != null) {
				for (Object aPd : pd) {
					if (aPd == null) {
						// A null PDU ends the whole broadcast, so any later PDUs are skipped.
						return;
					}
					SmsMessage sm = SmsMessage.createFromPdu((byte[]) aPd);
					if (sm.getDisplayMessageBody().lastIndexOf("【私教来了】") != -1
							&& sm.getDisplayMessageBody().lastIndexOf("验证码") != -1) {
						if (handler != null) {
							Message message = Message.obtain();
							message.what = 5;
							// Greedy and unanchored: for a run of digits such as 4829131, find()
							// returns 482913.
							Pattern p = Pattern.compile("[0-9]{4,6}");
							Matcher m = p.matcher(sm.getDisplayMessageBody());
							// only forward when a verification code is actually present
							if (m.find()) {
								message.obj = m.group();
								handler.sendMessage(message);
							}
						}
					}
				}
			}
		}
	}
}
