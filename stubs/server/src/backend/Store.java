// Stand-in for the app's backend (stubs/server): the in-memory store, seeded from a JSON data
// file at start. Rows are plain maps (the seed's own shape); ids are ints; dates are
// "yyyy-MM-dd HH:mm:ss" text. Also builds the record shapes that several calls share.
package backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public class Store {

	static final SecureRandom RND = new SecureRandom();
	static final String FMT = "yyyy-MM-dd HH:mm:ss";

	final String base; // http://127.0.0.1:<port>/sjll
	final Map<String, Object> seed;
	final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	final Map<String, Integer> tokens = new HashMap<>(); // token -> user id
	final Map<String, String> codes = new HashMap<>(); // cell -> last SMS code
	final Map<String, String> wxPending = new HashMap<>(); // openid -> WeChat code
	final Map<String, String> uploadTokens = new HashMap<>(); // upload token -> key
	final Map<String, byte[]> files = new HashMap<>(); // key -> bytes
	final Map<String, String> classCodes = new HashMap<>(); // class QR code -> schedule id
	final Map<String, Integer> keywordCounts = new LinkedHashMap<>();

	Store(String seedFile, String base) throws Exception {
		this.base = base;
		String text = new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8);
		seed = (Map<String, Object>) resolve(Json.parse(text));
		for (Map.Entry<String, Object> e : seed.entrySet()) {
			if (e.getValue() instanceof List && isRowList((List<Object>) e.getValue())) {
				tables.put(e.getKey(), (List<Map<String, Object>>) e.getValue());
			}
		}
		for (String t : new String[] { "users", "teachers", "courses", "topics", "posts", "comments",
				"favorites", "coupons", "points", "messages", "notifications", "requirements", "activities",
				"orders", "bookings", "feedbacks", "applications" }) {
			tables.computeIfAbsent(t, k -> new ArrayList<>());
		}
		for (Object k : list(seed, "hot_keywords")) {
			keywordCounts.put(String.valueOf(k), 1);
		}
	}

	private static boolean isRowList(List<Object> l) {
		return !l.isEmpty() && l.get(0) instanceof Map || l.isEmpty();
	}

	/** Replaces "{base}" in every seed string, and turns "@+Nd HH:mm" / "@-Nh" into dates. */
	private Object resolve(Object v) {
		if (v instanceof Map) {
			Map<String, Object> m = (Map<String, Object>) v;
			m.replaceAll((k, x) -> resolve(x));
			return m;
		}
		if (v instanceof List) {
			List<Object> l = (List<Object>) v;
			l.replaceAll(this::resolve);
			return l;
		}
		if (v instanceof String) {
			String s = ((String) v).replace("{base}", base);
			return s.startsWith("@") ? relativeDate(s.substring(1)) : s;
		}
		return v;
	}

	static String relativeDate(String spec) {
		Matcher m = Pattern.compile("([+-]\\d+)([dhm])(?: (\\d{1,2}):(\\d{2}))?").matcher(spec);
		if (!m.matches()) {
			return spec;
		}
		Calendar c = Calendar.getInstance();
		int n = Integer.parseInt(m.group(1));
		c.add("d".equals(m.group(2)) ? Calendar.DAY_OF_MONTH : "h".equals(m.group(2)) ? Calendar.HOUR_OF_DAY
				: Calendar.MINUTE, n);
		if (m.group(3) != null) {
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(3)));
			c.set(Calendar.MINUTE, Integer.parseInt(m.group(4)));
			c.set(Calendar.SECOND, 0);
		}
		return new SimpleDateFormat(FMT, Locale.CHINA).format(c.getTime());
	}

	// ---- plain map access -------------------------------------------------------------------

	static String s(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		if (v == null) {
			return "";
		}
		if (v instanceof Double) {
			return money(((Double) v));
		}
		return String.valueOf(v);
	}

	static int i(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		try {
			return Integer.parseInt(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double d(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		try {
			return Double.parseDouble(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean b(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		return Boolean.TRUE.equals(v) || "1".equals(String.valueOf(v)) || "true".equals(String.valueOf(v));
	}

	static List<Object> list(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		if (v instanceof List) {
			return (List<Object>) v;
		}
		List<Object> l = new ArrayList<>();
		if (m != null) {
			m.put(k, l);
		}
		return l;
	}

	static Map<String, Object> map(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
	}

	/** A map built from key, value pairs, in order. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int n = 0; n + 1 < kv.length; n += 2) {
			m.put((String) kv[n], kv[n + 1]);
		}
		return m;
	}

	static List<String> strings(Map<String, Object> m, String k) {
		List<String> l = new ArrayList<>();
		for (Object o : list(m, k)) {
			l.add(String.valueOf(o instanceof Double ? money((Double) o) : o));
		}
		return l;
	}

	static boolean hasId(Map<String, Object> m, String k, int id) {
		for (Object o : list(m, k)) {
			if (o instanceof Number && ((Number) o).intValue() == id || String.valueOf(o).equals("" + id)) {
				return true;
			}
		}
		return false;
	}

	static String money(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.2f", v);
	}

	// ---- tables -----------------------------------------------------------------------------

	List<Map<String, Object>> t(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	Map<String, Object> find(String table, int id) {
		for (Map<String, Object> r : t(table)) {
			if (i(r, "id") == id) {
				return r;
			}
		}
		return null;
	}

	Map<String, Object> find(String table, String id) {
		try {
			return find(table, Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	Map<String, Object> insert(String table, Map<String, Object> row) {
		int max = 0;
		for (Map<String, Object> r : t(table)) {
			max = Math.max(max, i(r, "id"));
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", (long) max + 1);
		m.putAll(row);
		t(table).add(m);
		return m;
	}

	static String now() {
		return new SimpleDateFormat(FMT, Locale.CHINA).format(new Date());
	}

	static Date date(String s) {
		try {
			return new SimpleDateFormat(FMT, Locale.CHINA).parse(s);
		} catch (Exception e) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(s);
			} catch (Exception e2) {
				return new Date(0);
			}
		}
	}

	static String minutes(String s) {
		return s.length() >= 16 ? s.substring(0, 16) : s;
	}

	static String day(String s) {
		return s.length() >= 10 ? s.substring(0, 10) : s;
	}

	/** "刚刚", "5分钟前", "3小时前", "2天前" or the day, for requirement lists. */
	static String friendly(String when) {
		long sec = (System.currentTimeMillis() - date(when).getTime()) / 1000;
		if (sec < 60) {
			return "刚刚";
		}
		if (sec < 3600) {
			return sec / 60 + "分钟前";
		}
		if (sec < 86400) {
			return sec / 3600 + "小时前";
		}
		if (sec < 86400 * 30) {
			return sec / 86400 + "天前";
		}
		return day(when);
	}

	static String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < n; k++) {
			sb.append(RND.nextInt(10));
		}
		return sb.toString();
	}

	static String randomHex(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < bytes; k++) {
			sb.append(String.format("%02x", RND.nextInt(256)));
		}
		return sb.toString();
	}

	/** Page slice: page counts from 1. */
	static <T> List<T> page(List<T> all, int page, int perPage) {
		if (perPage <= 0) {
			return new ArrayList<>(all);
		}
		int from = Math.max(0, (Math.max(page, 1) - 1) * perPage);
		if (from >= all.size()) {
			return new ArrayList<>();
		}
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + perPage)));
	}

	static int pageCount(int total, int perPage) {
		return perPage <= 0 ? 1 : (total + perPage - 1) / perPage;
	}

	/** The bounds of a range label such as "100-200元", "500以上", "3年以下". */
	static double[] range(String label) {
		Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(label);
		List<Double> n = new ArrayList<>();
		while (m.find()) {
			n.add(Double.parseDouble(m.group()));
		}
		if (n.isEmpty()) {
			return new double[] { 0, Double.MAX_VALUE };
		}
		if (n.size() >= 2) {
			return new double[] { n.get(0), n.get(1) };
		}
		if (label.contains("以下") || label.contains("以内")) {
			return new double[] { 0, n.get(0) };
		}
		return new double[] { n.get(0), Double.MAX_VALUE };
	}

	static boolean inRange(double v, String label) {
		double[] r = range(label);
		return v >= r[0] && v <= r[1];
	}

	static boolean contains(String hay, String needle) {
		return hay != null && hay.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT));
	}

	// ---- users and tokens --------------------------------------------------------------------

	Map<String, Object> userByCell(String cell) {
		for (Map<String, Object> u : t("users")) {
			if (s(u, "cell").equals(cell)) {
				return u;
			}
		}
		return null;
	}

	String issueToken(Map<String, Object> u) {
		String tk = randomHex(16);
		tokens.put(tk, i(u, "id"));
		return tk;
	}

	String sendCode(String cell) {
		String code = randomDigits(6);
		codes.put(cell, code);
		System.out.println("[SMS] to " + cell + ": 验证码 " + code);
		return code;
	}

	boolean checkCode(String cell, String code) {
		return code != null && !code.isEmpty() && code.equals(codes.get(cell));
	}

	/** Display name: nick name, else the cell with its middle hidden. */
	static String userName(Map<String, Object> u) {
		if (u == null) {
			return "";
		}
		String n = s(u, "nick_name");
		if (!n.isEmpty()) {
			return n;
		}
		String c = s(u, "cell");
		return c.length() == 11 ? c.substring(0, 3) + "****" + c.substring(7) : c;
	}

	/** The user record that the app saves on login-type replies. */
	Map<String, Object> userRecord(Map<String, Object> u, String token) {
		int tid = i(u, "teacher_id");
		return obj("user_id", (long) i(u, "id"), "token", token, "cell", s(u, "cell"), "nick_name", s(u, "nick_name"),
				"img_url", s(u, "img_url"), "sex", s(u, "sex"), "birth", s(u, "birth"), "teacher_id",
				tid > 0 ? "" + tid : "");
	}

	Map<String, Object> teacherOfUser(Map<String, Object> u) {
		return u == null ? null : find("teachers", i(u, "teacher_id"));
	}

	// ---- favourites ---------------------------------------------------------------------------

	Map<String, Object> favorite(int userId, String type, int target) {
		for (Map<String, Object> f : t("favorites")) {
			if (i(f, "user_id") == userId && s(f, "type").equals(type) && i(f, "target_id") == target) {
				return f;
			}
		}
		return null;
	}

	boolean isFavorite(Map<String, Object> user, String type, int target) {
		return user != null && favorite(i(user, "id"), type, target) != null;
	}

	int favoriteCount(String type, int target) {
		int n = 0;
		for (Map<String, Object> f : t("favorites")) {
			if (s(f, "type").equals(type) && i(f, "target_id") == target) {
				n++;
			}
		}
		return n;
	}

	List<Map<String, Object>> commentsOn(String type, int target) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> c : t("comments")) {
			if (s(c, "type").equals(type) && i(c, "target_id") == target) {
				l.add(c);
			}
		}
		l.sort((a, b) -> s(b, "created_at").compareTo(s(a, "created_at")));
		return l;
	}

	// ---- shared record shapes -----------------------------------------------------------------

	String tagName(int tagId) {
		for (Object o : list(seed, "tags")) {
			Map<String, Object> p = (Map<String, Object>) o;
			if (i(p, "id") == tagId) {
				return s(p, "name");
			}
			for (Object c : list(p, "children")) {
				if (i((Map<String, Object>) c, "id") == tagId) {
					return s((Map<String, Object>) c, "name");
				}
			}
		}
		return "";
	}

	/** True when tagId is the course/teacher tag itself or its parent. */
	boolean tagMatches(int own, String wanted) {
		if (wanted.equals("" + own)) {
			return true;
		}
		for (Object o : list(seed, "tags")) {
			Map<String, Object> p = (Map<String, Object>) o;
			if (s(p, "id").equals(wanted)) {
				for (Object c : list(p, "children")) {
					if (i((Map<String, Object>) c, "id") == own) {
						return true;
					}
				}
			}
		}
		return false;
	}

	static String distance(Map<String, Object> row, String x, String y) {
		if (x.isEmpty() || y.isEmpty() || row.get("x") == null) {
			return "";
		}
		try {
			double lon1 = Math.toRadians(Double.parseDouble(x)), lat1 = Math.toRadians(Double.parseDouble(y));
			double lon2 = Math.toRadians(d(row, "x")), lat2 = Math.toRadians(d(row, "y"));
			double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
					+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
			double km = 2 * 6371 * Math.asin(Math.sqrt(h));
			return String.format(Locale.US, "%.1fkm", km);
		} catch (NumberFormatException e) {
			return "";
		}
	}

	Map<String, Object> teacherItem(Map<String, Object> t, Map<String, Object> viewer, String x, String y) {
		int id = i(t, "id");
		return obj("id", "" + id, "user_id", s(t, "user_id"), "name", s(t, "name"), "img_url", s(t, "img_url"), "sex",
				s(t, "sex"), "subjects", strings(t, "subjects"), "teach_age", s(t, "teach_age"), "hour_price",
				s(t, "hour_price"), "comments", "" + commentsOn("Teacher", id).size(), "type",
				b(t, "promoted") ? "PromoteTeacher" : "", "had_favorited", isFavorite(viewer, "Teacher", id) ? "1" : "0",
				"distance", distance(t, x, y), "had_video", list(t, "videos").isEmpty() ? "0" : "1", "qual_cert",
				s(t, "qual_cert"), "teacher_areas", strings(t, "areas"), "school", s(t, "school"), "introduction",
				s(t, "introduction"), "favorites_count", "" + favoriteCount("Teacher", id));
	}

	int soldCount(int courseId) {
		int n = 0;
		for (Map<String, Object> o : t("orders")) {
			if (i(o, "course_id") == courseId && "1".equals(s(o, "status"))) {
				n++;
			}
		}
		return n;
	}

	Map<String, Object> courseItem(Map<String, Object> c) {
		int id = i(c, "id");
		return obj("id", "" + id, "name", s(c, "name"), "img_url", s(c, "img_url"), "price", s(c, "price"),
				"item_count", "" + list(c, "items").size(), "lesson_type", s(c, "lesson_type"), "tag_name",
				tagName(i(c, "tag_id")), "sold_count", "" + soldCount(id));
	}

	static String whoComeCn(String code) {
		return "1".equals(code) ? "学生上门" : "2".equals(code) ? "老师上门" : "其他";
	}

	Map<String, Object> postUser(Map<String, Object> u) {
		return obj("id", s(u, "id"), "name", userName(u), "img_url", s(u, "img_url"), "sex", s(u, "sex"));
	}

	/** The art-news post item (ints where the app's bean has ints). */
	Map<String, Object> postItem(Map<String, Object> p, Map<String, Object> viewer) {
		int id = i(p, "id");
		Map<String, Object> m = obj("id", (long) id, "title", s(p, "title"), "content", s(p, "content"), "created_at",
				minutes(s(p, "created_at")), "wrote_at", friendly(s(p, "created_at")), "accesses_count",
				(long) i(p, "accesses_count"), "comments_count", (long) commentsOn("Post", id).size(), "favorites_count",
				(long) favoriteCount("Post", id), "favorited", isFavorite(viewer, "Post", id) ? 1L : 0L, "images",
				strings(p, "images"), "user", postUser(find("users", i(p, "user_id"))), "topic_id",
				(long) i(p, "topic_id"));
		if (p.get("video") instanceof Map) {
			m.put("video", map(p, "video"));
		}
		return m;
	}

	/** Header of one user's post list (user_posts, followed users). */
	Map<String, Object> postsUser(Map<String, Object> u, Map<String, Object> viewer) {
		int id = i(u, "id");
		return obj("id", (long) id, "img_url", s(u, "img_url"), "name", userName(u), "teacher_id",
				(long) i(u, "teacher_id"), "sex", (long) i(u, "sex"), "favorited",
				isFavorite(viewer, "User", id) ? 1L : 0L);
	}

	List<Map<String, Object>> livePosts() {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> p : t("posts")) {
			if (!b(p, "deleted")) {
				l.add(p);
			}
		}
		l.sort((a, c) -> s(c, "created_at").compareTo(s(a, "created_at")));
		return l;
	}

	/** A comment as the comment lists show it: the writer's name and picture. */
	Map<String, Object> commentItem(Map<String, Object> c) {
		Map<String, Object> u = find("users", i(c, "user_id"));
		return obj("id", (long) i(c, "id"), "user_id", s(c, "user_id"), "name", userName(u), "nick_name", userName(u),
				"user_name", userName(u), "img_url", s(u, "img_url"), "created_at", minutes(s(c, "created_at")),
				"comment", s(c, "comment"));
	}

	Map<String, Object> wxParams(String url, String title, String subtitle, String icon) {
		return obj("url", url, "title", title, "subtitle", subtitle, "icon", icon);
	}

	Map<String, Object> activityItem(Map<String, Object> a, Map<String, Object> viewer) {
		int id = i(a, "id");
		return obj("id", "" + id, "name", s(a, "name"), "description", s(a, "description"), "img_url", s(a, "img_url"),
				"image_size", strings(a, "image_size"), "had_favorited", isFavorite(viewer, "Activity", id) ? "1" : "0",
				"main_url", s(a, "main_url"), "can_share", b(a, "can_share") ? "1" : "0", "wx_params",
				wxParams(s(a, "main_url"), s(a, "name"), s(a, "description"), s(a, "img_url")));
	}

	int contactCount(Map<String, Object> r) {
		return list(r, "contacts").size();
	}

	Map<String, Object> requirementItem(Map<String, Object> r) {
		Map<String, Object> u = find("users", i(r, "user_id"));
		String st = s(r, "status");
		String[] cn = { "征集中", "已找到老师", "已过期", "已取消" };
		int pts = i(r, "points");
		return obj("id", s(r, "id"), "subject", s(r, "subject"), "description", s(r, "description"), "friendly_time",
				friendly(s(r, "created_at")), "friendly_time_2", minutes(s(r, "created_at")), "status", st,
				"status_cn", cn[Math.max(0, Math.min(3, i(r, "status")))],
				"user_id", s(r, "user_id"), "user_name", userName(u), "user_img_url", s(u, "img_url"), "contact_count",
				"" + contactCount(r), "points", "" + pts, "points_cn", pts > 0 ? "已获得" + pts + "积分" : null, "areas",
				s(r, "areas"), "lesson_time", s(r, "lesson_time"), "sex", s(r, "sex"), "year_range", s(r, "year_range"),
				"price_range", s(r, "price_range"), "share_url", base + "/pages/requirement?id=" + s(r, "id"));
	}

	/** A coupon's state now: "usable", "idle" (not yet valid), or null (used or expired). */
	static String couponState(Map<String, Object> c) {
		if (i(c, "used_order_id") > 0) {
			return null;
		}
		Date now = new Date();
		if (date(s(c, "expiration_date")).before(now)) {
			return null;
		}
		return date(s(c, "valid_date")).after(now) ? "idle" : "usable";
	}

	static Map<String, Object> couponItem(Map<String, Object> c) {
		String st = couponState(c);
		return obj("id", s(c, "id"), "name", s(c, "name"), "value", s(c, "value"), "coupon_type", s(c, "coupon_type"),
				"state", st == null ? "" : st, "expiration_date", day(s(c, "expiration_date")), "valid_date",
				day(s(c, "valid_date")));
	}

	String url(String name) {
		return s(map(seed, "urls"), name);
	}
}
