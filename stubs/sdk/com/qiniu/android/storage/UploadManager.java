/*
 * Stand-in for the Qiniu upload SDK: uploads to the backend replacement instead of Qiniu's cloud.
 *
 * Contract with the backend replacement, which issues the upload token:
 *   token  = "<uploadUrl>|<secret>", uploadUrl e.g. "http://127.0.0.1:<port>/sjll/v1/uploads/put"
 *   put    = POST <uploadUrl>?key=<key>&token=<token>   (key and the whole token URL-encoded, UTF-8)
 *            Content-Type: application/octet-stream, body: the raw bytes
 *   reply  = 200 with JSON {"key":"<key>","hash":"<hash of the bytes>"} when stored;
 *            any other status is a failure (its JSON body, if any, is passed on as response)
 * complete(key, info, response) is called once on the main thread. A token without '|' is not
 * sent: info has statusCode -1 and error "invalid token". An I/O failure also gives statusCode -1
 * with the error message; then response is null.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends each put as one raw POST to the URL taken from the token and answers on the main thread,
 * whereas Qiniu's SDK posts a multipart form to its own upload hosts and retries on failure.
 */
public class UploadManager {

	private static final int TIMEOUT = 30 * 1000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public UploadManager() {
	}

	/** options: upload options; the app passes null and this stand-in has none. */
	public void put(final byte[] data, final String key, final String token,
			final UpCompletionHandler completionHandler, Object options) {
		int bar = token == null ? -1 : token.indexOf('|');
		if (bar <= 0) {
			complete(completionHandler, key, new ResponseInfo(-1, "invalid token"), null);
			return;
		}
		final String uploadUrl = token.substring(0, bar);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				upload(uploadUrl, data, key, token, completionHandler);
			}
		}, "UploadManager");
		thread.setDaemon(true);
		thread.start();
	}

	private void upload(String uploadUrl, byte[] data, String key, String token, UpCompletionHandler handler) {
		HttpURLConnection conn = null;
		try {
			String url = uploadUrl + "?key=" + URLEncoder.encode(key == null ? "" : key, "UTF-8")
					+ "&token=" + URLEncoder.encode(token, "UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String body = "";
			if (in != null) {
				try {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1) {
						bytes.write(buf, 0, n);
					}
					body = new String(bytes.toByteArray(), "UTF-8");
				} finally {
					in.close();
				}
			}
			JSONObject json = null;
			try {
				json = new JSONObject(body);
			} catch (JSONException e) {
				json = null;
			}
			String error = status == 200 ? null : (body.length() > 0 ? body : conn.getResponseMessage());
			complete(handler, key, new ResponseInfo(status, error), json);
		} catch (IOException e) {
			// Every I/O failure becomes -1 with the exception message, whereas Qiniu's SDK uses
			// separate negative codes for timeouts and unknown hosts.
			complete(handler, key, new ResponseInfo(-1, String.valueOf(e.getMessage())), null);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void complete(final UpCompletionHandler handler, final String key, final ResponseInfo info,
			final JSONObject response) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.complete(key, info, response);
			}
		});
	}
}
