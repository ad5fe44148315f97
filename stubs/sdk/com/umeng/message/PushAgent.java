/*
 * Stand-in for the UMeng push SDK: the app only reports each activity start, which does nothing
 * here (no push service).
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static final PushAgent INSTANCE = new PushAgent();

	private PushAgent() {
	}

	public static PushAgent getInstance(Context context) {
		return INSTANCE;
	}

	/**
	 * Empty here, unlike UMeng push.
	 */
	public void onAppStart() {
	}
}
