// Stand-in for the app's backend (stubs/server): account calls under /v1/users (sign-up, login,
// WeChat binding, passwords, profile, points, coupons, favourites, location refresh).
package backend;

import static backend.BackendServer.fail;
import static backend.Store.i;
import static backend.Store.obj;
import static backend.Store.s;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;

final class UserApi {

	private UserApi() {
	}

	static void register(BackendServer s) {
		s.route("/v1/users/sign_up_send_code", UserApi::signUpSendCode);
		s.route("/v1/users/reset_send_code", UserApi::resetSendCode);
		s.route("/v1/users/wx_bind_send_code", UserApi::wxBindSendCode);
		s.route("/v1/users/reset_passwd", UserApi::resetPasswd);
		s.route("/v1/users/login", UserApi::login);
		s.route("/v1/users/autologin", UserApi::autologin);
		s.route("/v1/users/logout", UserApi::logout);
		s.route("/v1/users/wx_authorize", UserApi::wxAuthorize);
		s.route("/v1/users/wx_bind", UserApi::wxBind);
		s.route("/v1/users/set_passwd", UserApi::setPasswd);
		s.route("/v1/users/get_user_info", UserApi::getUserInfo);
		s.route("/v1/users/set_user_info", UserApi::setUserInfo);
		s.route("/v1/users/get_user_points", UserApi::points);
		s.route("/v1/users/coupon_list", UserApi::coupons);
		s.route("/v1/users/apply_teacher", UserApi::applyTeacher);
		s.route("/v1/users/favorite", r -> favorite(r, true));
		s.route("/v1/users/favorite_cancel", r -> favorite(r, false));
		s.route("/v1/users/get_my_favorite", UserApi::myFavorite);
		s.route("/v1/settings/refresh", UserApi::refresh);
	}

	private static String cell(Req r) {
		String c = r.s("cell").replace(" ", "");
		if (!c.matches("\\d{11}")) {
			throw fail("请输入正确的手机号");
		}
		return c;
	}

	private static boolean registered(Map<String, Object> u) {
		return u != null && !s(u, "passwd").isEmpty();
	}

	private static Object signUpSendCode(Req r) {
		String cell = cell(r);
		if (registered(r.st.userByCell(cell))) {
			throw fail("用户已注册");
		}
		r.st.sendCode(cell);
		return Reply.ok("验证码已发送", null);
	}

	private static Object resetSendCode(Req r) {
		String cell = cell(r);
		if (r.st.userByCell(cell) == null) {
			throw fail("用户不存在");
		}
		r.st.sendCode(cell);
		return Reply.ok("验证码已发送", null);
	}

	private static Object wxBindSendCode(Req r) {
		String cell = cell(r);
		Map<String, Object> u = r.st.userByCell(cell);
		if (u != null && !s(u, "openid").isEmpty()) {
			throw fail("用户已注册");
		}
		r.st.sendCode(cell);
		return Reply.ok("验证码已发送", null);
	}

	private static Object resetPasswd(Req r) {
		String cell = cell(r);
		if (!r.st.checkCode(cell, r.s("auth_code"))) {
			throw fail("验证码错误");
		}
		String pwd = Crypto.plainPassword(r.s("new_passwd"), cell);
		if (pwd.isEmpty()) {
			throw fail("请输入密码");
		}
		Map<String, Object> u = r.st.userByCell(cell);
		if ("1".equals(r.s("is_signup"))) {
			if (registered(u)) {
				throw fail("用户已注册");
			}
			if (u == null) {
				u = r.st.insert("users", obj("cell", cell, "nick_name", "", "img_url", "", "sex", "1", "teacher_id", 0L,
						"created_at", Store.now()));
			}
		} else if (u == null) {
			throw fail("用户不存在");
		}
		u.put("passwd", pwd);
		r.st.codes.remove(cell);
		return Reply.ok("1".equals(r.s("is_signup")) ? "注册成功" : "密码已重置", r.st.userRecord(u, r.st.issueToken(u)));
	}

	private static Object login(Req r) {
		String cell = r.s("cell").replace(" ", "");
		Map<String, Object> u = r.st.userByCell(cell);
		if (u == null) {
			throw fail("用户不存在");
		}
		if (!registered(u) || !s(u, "passwd").equals(Crypto.plainPassword(r.s("passwd"), cell))) {
			throw fail("手机号或密码错误");
		}
		if (!r.s("xg_token").isEmpty()) {
			u.put("xg_token", r.s("xg_token"));
		}
		return Reply.ok("登录成功", r.st.userRecord(u, r.st.issueToken(u)));
	}

	private static Object autologin(Req r) {
		Map<String, Object> u = r.need();
		if (!r.s("xg_token").isEmpty()) {
			u.put("xg_token", r.s("xg_token"));
		}
		return r.st.userRecord(u, r.s("token"));
	}

	private static Object logout(Req r) {
		if (r.user() != null) {
			r.st.tokens.remove(r.s("token"));
		}
		return Reply.ok("已退出登录", null);
	}

	/** The WeChat open id that an authorization code stands for (one code, one WeChat user). */
	private static String openid(String code) throws Exception {
		// Derives the open id locally as "o" followed by the first 28 hex digits of the code's
		// SHA-1, with no call out to WeChat, so the same code always yields the same id and can be
		// reused. WeChat itself gives the open id only when the code is exchanged through its
		// OAuth access-token request, and such a code works once and expires shortly after.
		StringBuilder hex = new StringBuilder("o");
		for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(code.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.substring(0, 29);
	}

	private static Object wxAuthorize(Req r) throws Exception {
		String code = r.s("code");
		if (code.isEmpty()) {
			throw new Fail("104", "微信授权码无效", null);
		}
		String openid = openid(code);
		for (Map<String, Object> u : r.st.t("users")) {
			if (openid.equals(s(u, "openid"))) {
				return Reply.ok("登录成功", r.st.userRecord(u, r.st.issueToken(u)));
			}
		}
		r.st.wxPending.put(openid, code);
		throw new Fail("103", "请绑定手机号", obj("openid", openid));
	}

	private static Object wxBind(Req r) {
		String openid = r.s("wx_token");
		for (Map<String, Object> u : r.st.t("users")) {
			if (!openid.isEmpty() && openid.equals(s(u, "openid"))) {
				throw new Fail("105", "该微信已绑定其他手机号", null);
			}
		}
		if (!r.st.wxPending.containsKey(openid)) {
			throw new Fail("104", "微信用户无法识别", null);
		}
		String cell = cell(r);
		if (!r.st.checkCode(cell, r.s("captcha"))) {
			throw fail("验证码错误");
		}
		Map<String, Object> u = r.st.userByCell(cell);
		if (u != null && !s(u, "openid").isEmpty()) {
			throw new Fail("105", "该手机号已绑定微信", null);
		}
		if (u == null) {
			u = r.st.insert("users", obj("cell", cell, "nick_name", "", "img_url", "", "sex", "1", "teacher_id", 0L,
					"created_at", Store.now()));
		}
		u.put("openid", openid);
		r.st.wxPending.remove(openid);
		r.st.codes.remove(cell);
		return Reply.ok("绑定成功", r.st.userRecord(u, r.st.issueToken(u)));
	}

	private static Object setPasswd(Req r) {
		Map<String, Object> u = r.need();
		String cell = s(u, "cell");
		if (!s(u, "passwd").equals(Crypto.plainPassword(r.s("old_passwd"), cell))) {
			throw fail("原密码错误");
		}
		String pwd = Crypto.plainPassword(r.s("new_passwd"), cell);
		if (pwd.isEmpty()) {
			throw fail("请输入密码");
		}
		u.put("passwd", pwd);
		return Reply.ok("密码已修改", r.st.userRecord(u, r.s("token")));
	}

	private static Object getUserInfo(Req r) {
		if (r.i("user_id", 0) != 0 && r.st.find("users", r.i("user_id", 0)) == null) {
			throw fail("用户不存在");
		}
		Map<String, Object> u = r.need();
		return r.st.userRecord(u, r.s("token"));
	}

	private static Object setUserInfo(Req r) {
		Map<String, Object> u = r.need();
		for (String k : new String[] { "nick_name", "sex", "img_url", "birth" }) {
			if (!r.s(k).isEmpty()) {
				u.put(k, r.s(k));
			}
		}
		return Reply.ok("保存成功", r.st.userRecord(u, r.s("token")));
	}

	private static List<Map<String, Object>> ledger(Store st, int uid) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> p : st.t("points")) {
			if (i(p, "user_id") == uid) {
				l.add(p);
			}
		}
		l.sort((a, b) -> s(b, "date").compareTo(s(a, "date")));
		return l;
	}

	static int balance(Store st, int uid) {
		int total = 0;
		for (Map<String, Object> p : ledger(st, uid)) {
			total += i(p, "point");
		}
		return total;
	}

	/** Points: the first call of a day signs the user in (+5), then the ledger is read back. */
	private static Object points(Req r) {
		Map<String, Object> u = r.need();
		int uid = i(u, "id");
		String today = Store.day(Store.now());
		int signed = 0;
		boolean signedToday = false;
		for (Map<String, Object> p : ledger(r.st, uid)) {
			if ("sign".equals(s(p, "kind"))) {
				signed++;
				signedToday |= Store.day(s(p, "date")).equals(today);
			}
		}
		if (!signedToday) {
			r.st.insert("points", obj("user_id", (long) uid, "date", Store.now(), "point", 5L, "reason", "每日签到",
					"kind", "sign"));
			signed++;
		}
		List<Map<String, Object>> all = ledger(r.st, uid);
		int total = balance(r.st, uid);
		List<Object> details = new ArrayList<>();
		for (Map<String, Object> p : Store.page(all, r.i("page", 1), r.i("per_page", 10))) {
			details.add(obj("date", Store.minutes(s(p, "date")), "point", (long) i(p, "point"), "reason",
					s(p, "reason")));
		}
		return obj("total_points", "" + total, "signed_days", "" + signed, "latest_points",
				all.isEmpty() ? "0" : s(all.get(0), "point"), "url", r.st.url("points_rule"), "details", details);
	}

	private static Object coupons(Req r) {
		Map<String, Object> u = r.need();
		boolean all = "all".equals(r.s("for"));
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> c : r.st.t("coupons")) {
			String st = Store.couponState(c);
			if (i(c, "user_id") == i(u, "id") && st != null && (all || "usable".equals(st))) {
				l.add(Store.couponItem(c));
			}
		}
		return obj("coupons", l, "H5_URL", r.st.url("coupon_rule"));
	}

	private static Object applyTeacher(Req r) {
		Map<String, Object> u = r.need();
		if (r.s("apply_name").isEmpty() || r.s("apply_subject").isEmpty()) {
			throw fail("请填写姓名和科目");
		}
		r.st.insert("applications", obj("user_id", (long) i(u, "id"), "name", r.s("apply_name"), "subject",
				r.s("apply_subject"), "created_at", Store.now()));
		return Reply.ok("申请已提交，请等待审核", null);
	}

	private static String table(String type) {
		switch (type) {
		case "Teacher":
			return "teachers";
		case "Requirement":
			return "requirements";
		case "Activity":
			return "activities";
		case "PublicLesson":
			return "courses";
		case "User":
			return "users";
		default:
			return null;
		}
	}

	private static Object favorite(Req r, boolean on) {
		Map<String, Object> u = r.need();
		String type = r.s("favorite_type");
		String table = table(type);
		Map<String, Object> target = table == null ? null : r.st.find(table, r.s("favorite_id"));
		if (target == null) {
			throw fail("收藏对象不存在");
		}
		int tid = i(target, "id");
		if ("User".equals(type) && tid == i(u, "id")) {
			throw fail("不能关注自己");
		}
		Map<String, Object> f = r.st.favorite(i(u, "id"), type, tid);
		if (on && f == null) {
			r.st.insert("favorites", obj("user_id", (long) i(u, "id"), "type", type, "target_id", (long) tid,
					"created_at", Store.now()));
		} else if (!on && f != null) {
			r.st.t("favorites").remove(f);
		}
		boolean user = "User".equals(type);
		return Reply.ok(on ? (user ? "关注成功" : "收藏成功") : (user ? "已取消关注" : "已取消收藏"), null);
	}

	private static Object myFavorite(Req r) {
		Map<String, Object> u = r.need();
		String type = r.s("favorite_type");
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> f : r.st.t("favorites")) {
			if (i(f, "user_id") != i(u, "id") || !s(f, "type").equals(type)) {
				continue;
			}
			Map<String, Object> t = r.st.find(table(type), i(f, "target_id"));
			if (t == null) {
				continue;
			}
			if ("Teacher".equals(type)) {
				l.add(obj("id", s(t, "id"), "name", s(t, "name"), "img_url", s(t, "img_url"), "sex", s(t, "sex"),
						"teach_age", s(t, "teach_age"), "qual_cert", s(t, "qual_cert"), "subjects",
						Store.strings(t, "subjects")));
			} else if ("Requirement".equals(type)) {
				l.add(r.st.requirementItem(t));
			} else if ("Activity".equals(type)) {
				l.add(r.st.activityItem(t, u));
			}
		}
		return obj("favorite_teachers", "Teacher".equals(type) ? l : new ArrayList<>(), "favorite_requirements",
				"Requirement".equals(type) ? l : new ArrayList<>(), "favorite_activities",
				"Activity".equals(type) ? l : new ArrayList<>());
	}

	private static Object refresh(Req r) {
		Map<String, Object> u = r.need();
		u.put("x", r.s("x"));
		u.put("y", r.s("y"));
		u.put("precision", r.s("precision"));
		return null;
	}
}
