/*
 * Stand-in for the UMeng analytics SDK: page, session and event statistics. There is no
 * statistics service here, so every call does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Every method is empty here: no statistics are kept or sent, unlike UMeng's SDK.
 */
public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void openActivityDurationTrack(boolean open) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}

	public static void onKillProcess(Context context) {
	}
}
