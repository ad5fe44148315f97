/*
 * Stand-in for the xUtils 2 SDK: one HTTP request started by HttpUtils, done with
 * HttpURLConnection on its own thread. The callbacks are posted to the main looper. A download
 * writes the body to the target file; with autoResume and a non-empty file it asks for the rest
 * (Range) and appends when the server answers 206. cancel() ends the request with onCancelled.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> {

	private static final int TIMEOUT = 15 * 1000;
	/**
	 * Progress goes out at most every 200 ms; in xUtils the RequestCallBack sets this rate through
	 * getRate() (1000 ms by default), which this stub does not have.
	 */
	private static final long LOADING_INTERVAL = 200;

	private final HttpRequest.HttpMethod method;
	private final String url;
	private final File target;
	private final boolean autoResume;
	private final RequestCallBack<T> callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private volatile boolean cancelled;
	private volatile boolean finished;
	private volatile HttpURLConnection connection;

	/** target is null for a plain request, whose result is the body as a String. */
	public HttpHandler(HttpRequest.HttpMethod method, String url, File target, boolean autoResume,
			RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.target = target;
		this.autoResume = autoResume;
		this.callBack = callBack;
	}

	public void start() {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				work();
			}
		}, "HttpHandler");
		thread.setDaemon(true);
		thread.start();
	}

	public void cancel() {
		if (cancelled || finished) {
			return;
		}
		cancelled = true;
		final HttpURLConnection conn = connection;
		if (conn != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					conn.disconnect();
				}
			}).start();
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onCancelled();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void work() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			conn.setRequestMethod(method.name());
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			long existing = 0;
			if (target != null && autoResume && target.exists() && target.length() > 0) {
				existing = target.length();
				conn.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			if (target == null && (method == HttpRequest.HttpMethod.POST || method == HttpRequest.HttpMethod.PUT)) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.getOutputStream().close();
			}
			// A request that fails is reported at once and not retried; xUtils's HttpUtils retries
			// a failed request a few times by default.
			int code = conn.getResponseCode();
			if (cancelled) {
				return;
			}
			if (code >= 300) {
				String msg = conn.getResponseMessage();
				fail(new HttpException(code, msg), msg);
				return;
			}
			InputStream in = conn.getInputStream();
			try {
				if (target == null) {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						if (cancelled) {
							return;
						}
						body.write(buf, 0, n);
					}
					succeed((T) new String(body.toByteArray(), "UTF-8"));
				} else {
					boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
					if (!append) {
						existing = 0;
					}
					long length = conn.getContentLengthLong();
					long total = length < 0 ? -1 : existing + length;
					long current = existing;
					long lastPost = 0;
					OutputStream out = new FileOutputStream(target, append);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							if (cancelled) {
								return;
							}
							out.write(buf, 0, n);
							current += n;
							long now = SystemClock.uptimeMillis();
							if (total > 0 && now - lastPost >= LOADING_INTERVAL) {
								lastPost = now;
								loading(total, current);
							}
						}
					} finally {
						out.close();
					}
					// The last report always has current == total.
					loading(current, current);
					succeed((T) target);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			if (!cancelled) {
				fail(new HttpException(e), e.getMessage());
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void loading(final long total, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void succeed(final T result) {
		finished = true;
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	private void fail(final HttpException error, final String msg) {
		finished = true;
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	/** Runs r on the main thread unless the request was cancelled by then. */
	private void post(final Runnable r) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					r.run();
				}
			}
		});
	}
}
