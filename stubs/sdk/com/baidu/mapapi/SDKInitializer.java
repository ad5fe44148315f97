/*
 * Stand-in for the Baidu map SDK: its start-up. Nothing of the map SDK is used, so it does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private SDKInitializer() {
	}

	/**
	 * Empty body, so nothing is set up; the Baidu SDK's initialize prepares the map engine and
	 * must run before a map view is made.
	 */
	public static void initialize(Context context) {
	}
}
