// Stand-in for the app's backend (Config.ADDRESS + "/v1/..."), which can't be had: a small
// working server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1, serving the calls of
// API.md under /sjll/v1/... from an in-memory store seeded from a data file. Also takes the
// photo uploads of the Qiniu stand-in, serves the stored files, a few H5 pages and the update apk.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


/**
 * Runs a local HTTP server on 127.0.0.1. start builds a Store from the seed file, registers each
 * API class's routes and then serves /sjll/ on a cached thread pool. serve sends uploads, stored
 * files, seed pages and the apk by path prefix, and passes every other path to api. api runs the
 * matching Handler under the store's lock and wraps its result in a code/message/data JSON
 * envelope. Route.intCode chooses whether code is written as a number or a string.
 */
public class BackendServer {

	public static final String DEFAULT_SEED = "stubs/server/seed.json";

	/** One API call: returns the reply's data (null: no data), or a Reply for another code. */
	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** An explicit reply: code, message and data. */
	static final class Reply {
		final String code;
		final String message;
		final Object data;

		Reply(String code, String message, Object data) {
			this.code = code;
			this.message = message;
			this.data = data;
		}

		static Reply ok(String message, Object data) {
			return new Reply("0", message, data);
		}
	}

	/** Thrown by handlers to answer with a non-"0" code. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;
		final Object data;

		Fail(String code, String message, Object data) {
			super(message);
			this.code = code;
			this.data = data;
		}
	}

	static Fail fail(String message) {
		return new Fail("1", message, null);
	}

	/** The parameters of one request (query, form and JSON body merged) and its caller. */
	static final class Req {
		final Store st;
		final Map<String, Object> p;

		Req(Store st, Map<String, Object> p) {
			this.st = st;
			this.p = p;
		}

		String s(String k) {
			Object v = p.get(k);
			return v == null ? "" : String.valueOf(v).trim();
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(s(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		@SuppressWarnings("unchecked")
		List<Object> l(String k) {
			Object v = p.get(k);
			return v instanceof List ? (List<Object>) v : new java.util.ArrayList<>();
		}

		/** The caller, or null when no valid token came with the request. */
		Map<String, Object> user() {
			String token = s("token");
			Integer uid = token.isEmpty() ? null : st.tokens.get(token);
			if (uid == null) {
				return null;
			}
			String claimed = s("user_id");
			if (!claimed.isEmpty() && !claimed.equals("0") && !claimed.equals("" + uid)) {
				return null;
			}
			return st.find("users", uid);
		}

		/** The caller; answers "102" when the token is missing or not valid. */
		Map<String, Object> need() {
			Map<String, Object> u = user();
			if (u == null) {
				throw new Fail("102", "登录已失效，请重新登录", null);
			}
			return u;
		}
	}

	private static final class Route {
		final boolean intCode;
		final Handler h;

		Route(boolean intCode, Handler h) {
			this.intCode = intCode;
			this.h = h;
		}
	}

	private final Map<String, Route> routes = new HashMap<>();
	private HttpServer http;
	private ExecutorService pool;
	private Store store;
	private byte[] apk;

	/** Registers a call whose reply carries a String code ("0"). */
	void route(String path, Handler h) {
		routes.put(path, new Route(false, h));
	}

	/** Registers a call whose reply bean declares code as int (0). */
	void routeInt(String path, Handler h) {
		routes.put(path, new Route(true, h));
	}

	// ---- in-process API -----------------------------------------------------------------------

	public static BackendServer start(int port, String seedFile) throws Exception {
		BackendServer s = new BackendServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/sjll";
		s.store = new Store(seedFile == null ? DEFAULT_SEED : seedFile, base);
		s.seedFiles();
		UserApi.register(s);
		TeacherApi.register(s);
		NewsApi.register(s);
		MessageApi.register(s);
		OrderApi.register(s);
		MiscApi.register(s);
		s.http.createContext("/sjll/", s::serve);
		s.pool = Executors.newCachedThreadPool();
		s.http.setExecutor(s.pool);
		s.http.start();
		System.out.println("[backend] listening on " + base + " (seed " + seedFile + ")");
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The base the app's Config.ADDRESS is set to: http://127.0.0.1:<port>/sjll */
	public String address() {
		return store.base;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last SMS code sent to a phone (the server also prints each one). */
	public String lastCode(String phone) {
		synchronized (store) {
			return store.codes.get(phone);
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		start(port, args.length > 1 ? args[1] : DEFAULT_SEED);
	}

	// ---- files that the seed names --------------------------------------------------------------

	/** Plain solid placeholder pictures for the seed's image keys ("#RRGGBB"), and the update apk. */
	private void seedFiles() throws IOException {
		for (Map.Entry<String, Object> e : Store.map(store.seed, "images").entrySet()) {
			store.files.put(e.getKey(), solidPng(Integer.decode(String.valueOf(e.getValue())), 96));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write(("update package " + Store.s(Store.map(store.seed, "app_version"), "version") + "\n")
					.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		apk = out.toByteArray();
	}

	/** A size x size PNG of one colour (0xRRGGBB). */
	static byte[] solidPng(int rgb, int size) throws IOException {
		byte[] raw = new byte[size * (1 + 3 * size)];
		for (int y = 0, k = 0; y < size; y++) {
			raw[k++] = 0; // filter: none
			for (int x = 0; x < size; x++) {
				raw[k++] = (byte) (rgb >> 16);
				raw[k++] = (byte) (rgb >> 8);
				raw[k++] = (byte) rgb;
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0)
				.put((byte) 0).put((byte) 0);
		chunk(out, "IHDR", ihdr.array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes(StandardCharsets.US_ASCII));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	int apkSize() {
		return apk.length;
	}

	// ---- HTTP -------------------------------------------------------------------------------

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/sjll/v1/uploads/put")) {
				upload(ex);
			} else if (path.startsWith("/sjll/files/")) {
				byte[] f;
				synchronized (store) {
					f = store.files.get(path.substring("/sjll/files/".length()));
				}
				send(ex, f == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "application/octet-stream",
						f == null ? new byte[0] : f);
			} else if (path.startsWith("/sjll/pages/")) {
				String html = Store.s(Store.map(store.seed, "pages"), path.substring("/sjll/pages/".length()));
				send(ex, html.isEmpty() ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/sjll/downloads/dfcapp.apk")) {
				send(ex, 200, "application/vnd.android.package-archive", apk);
			} else {
				api(ex, path.substring("/sjll".length()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void api(HttpExchange ex, String path) throws IOException {
		Route route = routes.get(path);
		Map<String, Object> params = params(ex);
		Object code;
		String message;
		Object data = null;
		if (route == null) {
			code = "1";
			message = "接口不存在";
		} else {
			Reply reply;
			synchronized (store) {
				try {
					Object out = route.h.handle(new Req(store, params));
					reply = out instanceof Reply ? (Reply) out : Reply.ok("成功", out);
				} catch (Fail f) {
					reply = new Reply(f.code, f.getMessage(), f.data);
				} catch (Exception e) {
					e.printStackTrace();
					reply = new Reply("1", "服务器错误: " + e, null);
				}
			}
			code = route.intCode ? (Object) Long.valueOf(reply.code) : reply.code;
			message = reply.message;
			data = reply.data;
		}
		Map<String, Object> env = new LinkedHashMap<>();
		env.put("code", code);
		env.put("message", message);
		if (data != null) {
			env.put("data", data);
		}
		String body = Json.write(env);
		System.out.println("[backend] " + path + " " + params + " -> " + (body.length() > 300 ? body.substring(0, 300) + "…" : body));
		send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	/** Query string, form body and JSON body merged; the first value of a repeated key wins. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> params(HttpExchange ex) throws IOException {
		Map<String, Object> p = new LinkedHashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.contains("json") || body.startsWith("{")) {
			if (!body.isEmpty()) {
				for (Map.Entry<String, Object> e : ((Map<String, Object>) Json.parse(body)).entrySet()) {
					p.putIfAbsent(e.getKey(), e.getValue());
				}
			}
		} else {
			form(body, p);
		}
		return p;
	}

	private static void form(String raw, Map<String, Object> p) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			p.putIfAbsent(k, v);
		}
	}

	/** The Qiniu stand-in's upload: raw bytes, query key and token as issued by get_upload_token. */
	private void upload(HttpExchange ex) throws Exception {
		Map<String, Object> q = new LinkedHashMap<>();
		form(ex.getRequestURI().getRawQuery(), q);
		byte[] bytes = read(ex.getRequestBody());
		String key = String.valueOf(q.getOrDefault("key", ""));
		String token = String.valueOf(q.getOrDefault("token", ""));
		String reply;
		int status;
		synchronized (store) {
			String issuedKey = store.uploadTokens.get(token);
			if (issuedKey == null || !issuedKey.equals(key)) {
				status = 401;
				reply = Json.write(Store.obj("error", "bad token"));
			} else {
				// Each token is removed on its first accepted upload and matches only the key it
				// was issued for, unlike Qiniu's own tokens, which are checked by signature and
				// deadline and can serve several uploads.
				store.uploadTokens.remove(token);
				store.files.put(key, bytes);
				StringBuilder hex = new StringBuilder();
				// The reply's hash is the hex SHA-1 of the bytes, not the URL-safe base64 etag
				// that Qiniu's cloud returns.
				for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
					hex.append(String.format("%02x", b));
				}
				status = 200;
				reply = Json.write(Store.obj("key", key, "hash", hex.toString()));
				System.out.println("[backend] upload " + key + " (" + bytes.length + " bytes)");
			}
		}
		send(ex, status, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] read(InputStream in) throws IOException {
		try (InputStream is = in) {
			return is.readAllBytes();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
