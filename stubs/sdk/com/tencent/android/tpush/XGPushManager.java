/*
 * Stand-in for the XG push SDK: registration and tags. No push service is reached. registerPush
 * answers onSuccess(token, 0) on the main thread with the local token of XGPushConfig.getToken.
 * Tags have no server to go to, so setTag and deleteTag keep them in tags (for the host or a test
 * to read). Pushes reach the app only as broadcasts to its XGPushBaseReceiver (see there).
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class XGPushManager {

	/** The tags this device has set. */
	public static final Set<String> tags = new CopyOnWriteArraySet<String>();

	private XGPushManager() {
	}

	/**
	 * Always reports success with flag 0 and contacts no server, whereas the XG SDK can call
	 * onFail.
	 */
	public static void registerPush(final Context context, final XGIOperateCallback callback) {
		final String token = XGPushConfig.getToken(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(token, 0);
			}
		});
	}

	public static void setTag(Context context, String tag) {
		tags.add(tag);
	}

	public static void deleteTag(Context context, String tag) {
		tags.remove(tag);
	}
}
