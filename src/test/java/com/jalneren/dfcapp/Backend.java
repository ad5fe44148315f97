package com.jalneren.dfcapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.jalneren.dfcapp.config.Config;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.UserDataModel;
import com.jalneren.dfcapp.model.UserStatusModel;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.util.CryptoUtil;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

/**
 * Test helper: the backend replacement started in-process on a free port, with the app's own
 * setting Config.ADDRESS pointed at it, and a bounded wait that idles the main looper.
 */
public final class Backend {

	public static BackendServer server;

	public static BackendServer start() throws Exception {
		freshBroadcasts();
		server = BackendServer.start(0, "stubs/server/seed.json");
		Config.ADDRESS = "http://127.0.0.1:" + server.port() + "/sjll";
		return server;
	}

	/** Lets the screens' requests still under way be answered first, so no late reply reaches the next test. */
	public static void stop() {
		settle();
		if (server != null) {
			server.stop();
			server = null;
		}
		freshBroadcasts();
	}

	/** Waits until the screens' requests under way are answered and their replies handled. */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		do {
			waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
			shadowOf(Looper.getMainLooper()).idle();
		} while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
	}

	/**
	 * The support library keeps its LocalBroadcastManager in a static, so the receivers of screens
	 * left from earlier tests would reload on this test's broadcasts (a login sends one) and queue
	 * their requests before this test's: each test starts with a fresh one.
	 */
	private static void freshBroadcasts() {
		try {
			Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Logs in through the app's own UserServer.login and keeps the user as LoginActivity does
	 * (LocalDataUtil.saveUserInfo), for jobs that start behind the login gate.
	 */
	public static UserDataModel login(String cell, String password) {
		final String[] reply = new String[1];
		UserServer.login(App.getAPPContext(), cell, CryptoUtil.encrypt(password), new HttpCallBack() {
			public void success(String value, int code) {
				reply[0] = value;
			}

			public void failure(String value, int code) {
				reply[0] = value;
			}
		});
		waitUntil(() -> reply[0] != null);
		UserStatusModel model = JsonUtil.JsonToBean(UserStatusModel.class, reply[0]);
		if (model == null || !"0".equals(model.code)) {
			throw new AssertionError("login failed: " + reply[0]);
		}
		LocalDataUtil.saveUserInfo(App.getAPPContext(), model.getData());
		return model.getData();
	}

	/**
	 * Points Config.ADDRESS at a server of its own that answers every call with this body once the
	 * latch is open, as a server may answer; the test stops it.
	 */
	public static HttpServer answerAll(String body, CountDownLatch open) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			try {
				open.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		Config.ADDRESS = "http://127.0.0.1:" + s.getAddress().getPort() + "/sjll";
		return s;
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
