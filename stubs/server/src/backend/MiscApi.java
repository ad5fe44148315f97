// Stand-in for the app's backend (stubs/server): basic data, home page data, activities and
// ads, links, feedback, app version, upload tokens and the "find a teacher" requirements.
package backend;

import static backend.BackendServer.fail;
import static backend.Store.i;
import static backend.Store.list;
import static backend.Store.map;
import static backend.Store.obj;
import static backend.Store.s;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;

@SuppressWarnings("unchecked")
final class MiscApi {

	private MiscApi() {
	}

	static void register(BackendServer s) {
		s.route("/v1/homes/basic_data", MiscApi::basic);
		s.route("/v1/homes/get_areas", r -> areas(r, s));
		s.route("/v1/public_lessons/start_class", MiscApi::startClass);
		s.route("/v1/public_lessons/confirm_class", MiscApi::confirmClass);
		s.route("/v1/conf_values/get_url", MiscApi::getUrl);
		s.route("/v1/feed_backs/feed_back", MiscApi::feedback);
		s.route("/v1/app_versions/get_newest_app_version", r -> version(r, s));
		s.route("/v1/settings/get_apps", MiscApi::apps);
		s.route("/v1/homes/home_data", r -> home(r, s));
		s.route("/v1/activities/get_ads", MiscApi::ads);
		s.route("/v1/activities/get_activities", MiscApi::activities);
		s.route("/v1/activities/get_activity", MiscApi::activity);
		s.route("/v1/promote_lessons", MiscApi::promoteLessons);
		s.route("/v1/images/get_upload_token", MiscApi::uploadToken);
		s.route("/v1/requirements/list", r -> requirements(r, false));
		s.route("/v1/requirements/my_list", r -> requirements(r, true));
		s.route("/v1/requirements/publish", r -> publish(r, false));
		s.route("/v1/requirements/update_requirement", r -> publish(r, true));
		s.route("/v1/requirements/detail", MiscApi::requirementDetail);
		s.route("/v1/requirements/close", MiscApi::close);
		s.route("/v1/requirements/complete", MiscApi::complete);
		s.route("/v1/requirements/contact", MiscApi::contact);
	}

	// ---- basic data, links, feedback, version ----------------------------------------------------

	private static List<Object> tagTree(List<Object> tags) {
		List<Object> l = new ArrayList<>();
		for (Object o : tags) {
			Map<String, Object> t = (Map<String, Object>) o;
			Map<String, Object> m = obj("id", s(t, "id"), "name", s(t, "name"));
			if (t.containsKey("children")) {
				m.put("children", tagTree(list(t, "children")));
			}
			l.add(m);
		}
		return l;
	}

	private static Object basic(Req r) {
		Map<String, Object> b = map(r.st.seed, "basic");
		Map<String, Object> data = obj("tags", tagTree(list(r.st.seed, "tags")), "price_ranges", s(b, "price_ranges"), "areas", s(b, "areas"),
				"teach_years", s(b, "teach_years"), "who_come", s(b, "who_come"), "requirement", map(b, "requirement"));
		// the older teacher screens read the same options as lists
		data.put("teach_tags", data.get("tags"));
		data.put("area_tree", options(s(b, "areas"), true));
		data.put("teach_age_ranges", options(s(b, "teach_years"), false));
		return data;
	}

	private static List<Map<String, Object>> options(String joined, boolean tree) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (String o : joined.split("\\|")) {
			Map<String, Object> m = obj("id", o, "name", o);
			if (tree) {
				m.put("children", new ArrayList<>());
			}
			l.add(m);
		}
		return l;
	}

	private static Object getUrl(Req r) {
		String url = r.st.url(r.s("url_type"));
		if (url.isEmpty()) {
			throw fail("未知的链接类型");
		}
		return obj("url", url);
	}

	private static Object feedback(Req r) {
		Map<String, Object> u = r.user();
		if ("teacher_info_change".equals(r.s("purpose")) && u == null) {
			r.need();
		}
		if (r.s("content").isEmpty()) {
			throw fail("请输入反馈内容");
		}
		r.st.insert("feedbacks", obj("user_id", (long) (u == null ? 0 : i(u, "id")), "purpose", r.s("purpose"),
				"content", r.s("content"), "contact", r.s("contact"), "system", r.s("system"), "version", r.s("version"),
				"created_at", Store.now()));
		return Reply.ok("感谢您的反馈", null);
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			int p = k < x.length ? parse(x[k]) : 0, q = k < y.length ? parse(y[k]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The newest version; version_status "1"/"2" only when it is newer than the caller's app_version. */
	private static Map<String, Object> newest(Req r, BackendServer srv, String versionKey) {
		Map<String, Object> v = map(r.st.seed, "app_version");
		boolean newer = compareVersions(s(v, "version"), r.s("app_version")) > 0;
		return obj(versionKey, s(v, "version"), "version_status", newer ? s(v, "version_status") : "0", "app_url",
				r.st.base + "/downloads/dfcapp.apk", "filesize",
				String.format(java.util.Locale.US, "%.1fKB", srv.apkSize() / 1024.0), "description", s(v, "description"));
	}

	private static Object version(Req r, BackendServer srv) {
		return newest(r, srv, "version");
	}

	/** The seed's districts, with the newest version. */
	private static Object areas(Req r, BackendServer srv) {
		Map<String, Object> m = newest(r, srv, "app_version");
		m.put("districts", options(s(map(r.st.seed, "basic"), "areas"), false));
		return m;
	}

	/**
	 * A class's QR code, issued for its schedule and confirmed once by a scan, each for a logged-in
	 * user.
	 */
	private static Object startClass(Req r) {
		r.need();
		if (r.s("schedule_id").isEmpty()) {
			throw fail("课程不存在");
		}
		String code = Store.randomHex(8);
		r.st.classCodes.put(code, r.s("schedule_id"));
		return obj("code", code);
	}

	private static Object confirmClass(Req r) {
		r.need();
		String schedule = r.st.classCodes.remove(r.s("code"));
		if (schedule == null) {
			throw fail("二维码无效或已使用");
		}
		return Reply.ok("签到成功", obj("schedule_id", schedule));
	}

	private static Object apps(Req r) {
		r.need();
		return obj("apps", list(r.st.seed, "apps"));
	}

	// ---- home page, activities -----------------------------------------------------------------

	private static Object home(Req r, BackendServer srv) {
		Map<String, Object> u = r.user();
		Map<String, Object> msg = MessageApi.summary(r.st, u, r.s("last_notice_ts"));
		Map<String, Object> home = map(r.st.seed, "home");
		List<Object> banners = new ArrayList<>();
		for (Map<String, Object> a : r.st.t("activities")) {
			if (Store.b(a, "banner")) {
				banners.add(r.st.activityItem(a, u));
			}
		}
		Map<String, Object> urls = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : map(home, "urls").entrySet()) {
			Map<String, Object> x = (Map<String, Object>) e.getValue();
			urls.put(e.getKey(), obj("url", s(x, "url"), "name", s(x, "name"), "img", s(x, "img")));
		}
		Map<String, Object> cards = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : map(home, "cards").entrySet()) {
			Map<String, Object> card = (Map<String, Object>) e.getValue();
			List<Object> items = new ArrayList<>();
			for (Object id : list(card, "courses")) {
				Map<String, Object> c = r.st.find("courses", ((Number) id).intValue());
				if (c != null) {
					items.add(obj("img_url", s(c, "img_url"), "title", s(c, "name"), "description",
							s(c, "lesson_type") + " · " + s(c, "price") + "元", "url", "sjll://lesson?id=" + s(c, "id")));
				}
			}
			for (Object a : list(card, "activities")) {
				Map<String, Object> act = r.st.find("activities", ((Number) a).intValue());
				if (act != null) {
					items.add(obj("img_url", s(act, "img_url"), "title", s(act, "name"), "description",
							s(act, "description"), "url", s(act, "main_url")));
				}
			}
			cards.put(e.getKey(), obj("title", s(card, "title"), "card_items", items));
		}
		return obj("notice", msg.get("notice"), "unread_count", "" + msg.get("unread_count"), "banners", banners, "urls",
				urls, "version", newest(r, srv, "app_version"), "cards", cards, "last_notice_ts", msg.get("last_notice_ts"));
	}

	private static Object ads(Req r) {
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> a : r.st.t("activities")) {
			if (Store.strings(a, "positions").contains(r.s("position"))) {
				l.add(r.st.activityItem(a, r.user()));
			}
		}
		return l;
	}

	private static Object activities(Req r) {
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> a : Store.page(r.st.t("activities"), r.i("page", 1), r.i("per_page", 10))) {
			l.add(r.st.activityItem(a, r.user()));
		}
		return l;
	}

	private static String noQuery(String url) {
		int q = url.indexOf('?');
		return (q < 0 ? url : url.substring(0, q)).replaceAll("/+$", "");
	}

	private static Object activity(Req r) {
		for (Map<String, Object> a : r.st.t("activities")) {
			if (noQuery(s(a, "main_url")).equals(noQuery(r.s("main_url"))) || s(a, "id").equals(r.s("id"))) {
				Map<String, Object> m = r.st.activityItem(a, r.user());
				return obj("id", m.get("id"), "had_favorited", m.get("had_favorited"), "can_share", m.get("can_share"),
						"wx_params", m.get("wx_params"));
			}
		}
		throw fail("不是活动页面");
	}

	private static Object promoteLessons(Req r) {
		List<Object> cats = new ArrayList<>();
		for (Object o : list(r.st.seed, "tags")) {
			Map<String, Object> tag = (Map<String, Object>) o;
			List<Object> lessons = new ArrayList<>();
			for (Map<String, Object> c : r.st.t("courses")) {
				if (r.st.tagMatches(i(c, "tag_id"), s(tag, "id"))) {
					lessons.add(r.st.courseItem(c));
				}
			}
			if (!lessons.isEmpty()) {
				cats.add(obj("id", s(tag, "id"), "name", s(tag, "name"), "lessons", lessons));
			}
		}
		return obj("areas", s(map(r.st.seed, "basic"), "areas"), "categories", cats);
	}

	// ---- uploads ----------------------------------------------------------------------------

	/** Tokens "<base>/v1/uploads/put|<secret>": the Qiniu stand-in posts the bytes to the part before "|". */
	private static Object uploadToken(Req r) {
		Map<String, Object> u = r.need();
		int n = Math.max(1, Math.min(9, r.i("num", 1)));
		String purpose = r.s("purpose").isEmpty() ? "u" : r.s("purpose");
		List<Object> tokens = new ArrayList<>();
		for (int k = 0; k < n; k++) {
			String key = purpose + "/" + i(u, "id") + "/" + Store.randomHex(8) + ".png";
			String token = r.st.base + "/v1/uploads/put|" + Store.randomHex(16);
			r.st.uploadTokens.put(token, key);
			tokens.add(obj("upload_token", token, "key", key, "url", r.st.base + "/files/" + key));
		}
		return obj("tokens", tokens);
	}

	// ---- requirements ---------------------------------------------------------------------------

	private static Object requirements(Req r, boolean mine) {
		Map<String, Object> u = mine ? r.need() : r.user();
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> q : r.st.t("requirements")) {
			if (mine ? i(q, "user_id") == i(u, "id") : "0".equals(s(q, "status"))) {
				l.add(q);
			}
		}
		l.sort((a, b) -> s(b, "created_at").compareTo(s(a, "created_at")));
		int per = r.i("per_page", 10);
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> q : Store.page(l, r.i("page", 1), per)) {
			items.add(r.st.requirementItem(q));
		}
		return obj("total_found", "" + l.size(), "total_return", "" + items.size(), "page_count",
				"" + Store.pageCount(l.size(), per), "requirements_list", items);
	}

	private static Map<String, Object> own(Req r, Map<String, Object> u) {
		Map<String, Object> q = r.st.find("requirements", r.s("requirement_id"));
		if (q == null || i(q, "user_id") != i(u, "id")) {
			throw fail("需求不存在");
		}
		return q;
	}

	private static Object publish(Req r, boolean update) {
		Map<String, Object> u = r.need();
		Map<String, Object> body;
		try {
			body = (Map<String, Object>) Json.parse(r.s("requirement"));
		} catch (RuntimeException e) {
			throw fail("需求内容有误");
		}
		if (s(body, "subject").isEmpty()) {
			throw fail("请填写想学的科目");
		}
		Map<String, Object> q;
		if (update) {
			q = own(r, u);
			if (!"0".equals(s(q, "status"))) {
				throw fail("需求已结束，不能修改");
			}
		} else {
			q = r.st.insert("requirements", obj("user_id", (long) i(u, "id"), "status", "0", "created_at", Store.now(),
					"contacts", new ArrayList<>(), "points", 0L));
		}
		for (String k : new String[] { "subject", "areas", "lesson_time", "sex", "year_range", "price_range",
				"description" }) {
			q.put(k, s(body, k));
		}
		return Reply.ok(update ? "修改成功" : "发布成功", null);
	}

	private static Object requirementDetail(Req r) {
		Map<String, Object> q = r.st.find("requirements", r.s("requirement_id"));
		if (q == null) {
			throw fail("需求不存在");
		}
		Map<String, Object> m = r.st.requirementItem(q);
		m.put("favorited", r.st.isFavorite(r.user(), "Requirement", i(q, "id")) ? "1" : "0");
		return m;
	}

	private static Object close(Req r) {
		Map<String, Object> q = own(r, r.need());
		if (!"0".equals(s(q, "status"))) {
			throw fail("需求已结束");
		}
		q.put("status", "3");
		return Reply.ok("需求已关闭", null);
	}

	/** The student found a teacher: the requirement ends and earns points. */
	private static Object complete(Req r) {
		Map<String, Object> u = r.need();
		Map<String, Object> q = own(r, u);
		if (!"0".equals(s(q, "status"))) {
			throw fail("需求已结束");
		}
		long pts = i(map(r.st.seed, "basic"), "requirement_points");
		q.put("status", "1");
		q.put("points", pts);
		r.st.insert("points", obj("user_id", (long) i(u, "id"), "date", Store.now(), "point", pts, "reason",
				"找到老师：" + s(q, "subject"), "kind", "requirement"));
		return Reply.ok("恭喜找到老师", obj("points", "" + pts));
	}

	private static Object contact(Req r) {
		Map<String, Object> u = r.need();
		Map<String, Object> q = r.st.find("requirements", r.s("requirement_id"));
		if (q == null || !"0".equals(s(q, "status"))) {
			throw fail("需求已结束");
		}
		if (i(q, "user_id") == i(u, "id")) {
			throw fail("不能联系自己");
		}
		if (i(u, "teacher_id") <= 0) {
			throw new Fail("1", "认证老师才能联系学生", obj("status", "2", "msg", "认证老师才能联系学生，是否了解如何成为认证老师？", "url",
					r.st.url("teacher_rule")));
		}
		if (!Store.hasId(q, "contacts", i(u, "id"))) {
			list(q, "contacts").add((long) i(u, "id"));
		}
		return Reply.ok("可以联系学生了", null);
	}
}
