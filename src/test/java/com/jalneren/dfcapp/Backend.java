package com.jalneren.dfcapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalneren.dfcapp.config.Config;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Test helper: the backend replacement started in-process on a free port, with the app's own
 * setting Config.ADDRESS pointed at it, and a bounded wait that idles the main looper.
 */
public final class Backend {

	public static BackendServer server;

	public static BackendServer start() throws Exception {
		server = BackendServer.start(0, "stubs/server/seed.json");
		Config.ADDRESS = "http://127.0.0.1:" + server.port() + "/sjll";
		return server;
	}

	public static void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Idles the main looper until the condition holds (replies arrive on real threads), at most 15 s. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
