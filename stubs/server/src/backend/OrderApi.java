// Stand-in for the app's backend (stubs/server): orders and payment requests. Payment is
// billing: the server only creates unpaid orders and hands out the request data that the
// WeChat/Alipay stand-ins answer "unpaid" to; only an order with nothing left to pay is settled.
package backend;

import static backend.BackendServer.fail;
import static backend.Store.i;
import static backend.Store.list;
import static backend.Store.obj;
import static backend.Store.s;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;

@SuppressWarnings("unchecked")
final class OrderApi {

	private OrderApi() {
	}

	static void register(BackendServer s) {
		s.route("/v1/users/order_list", OrderApi::orderList);
		s.routeInt("/v1/users/my_schedules", OrderApi::schedules);
		s.route("/v1/users/get_user_lessons", OrderApi::userLessons);
		s.route("/v1/users/buy_product", OrderApi::buyProduct);
		s.route("/v1/teachers/my_orders", OrderApi::teacherOrders);
		s.route("/v1/payments/available_coupons", OrderApi::availableCoupons);
		s.route("/v1/art_lesson_templates/buy", OrderApi::buy);
		s.route("/v1/payments/order_detail", OrderApi::orderDetail);
		s.route("/v1/payments/cancel_order", OrderApi::cancel);
		s.route("/v1/users/draw_coupon", OrderApi::drawCoupon);
		s.route("/v1/users/take_free_public_lesson", r -> publicLesson(r, false));
		s.route("/v1/users/exchange_public_lesson", r -> publicLesson(r, true));
	}

	private static List<Map<String, Object>> ordersOf(Store st, Map<String, Object> u, boolean paidOnly) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> o : st.t("orders")) {
			if (i(o, "user_id") == i(u, "id") && (!paidOnly || "1".equals(s(o, "status")))) {
				l.add(o);
			}
		}
		l.sort((a, b) -> s(b, "created_at").compareTo(s(a, "created_at")));
		return l;
	}

	/** Order states: "0" unpaid, "1" paid, "2" cancelled. */
	private static final String[] STATUS_SUFFIX = { " · 待支付", "", " · 已取消" };
	private static final String[] STATUS_CN = { "待支付", "已支付", "已取消" };

	private static Object orderList(Req r) {
		Map<String, Object> u = r.need();
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> o : ordersOf(r.st, u, false)) {
			Map<String, Object> c = r.st.find("courses", i(o, "course_id"));
			Map<String, Object> t = r.st.find("teachers", i(o, "teacher_id"));
			l.add(obj("id", s(o, "id"), "title", s(c, "name"), "subtitle",
					s(c, "lesson_type") + (t == null ? "" : " · " + s(t, "name")) + STATUS_SUFFIX[i(o, "status")],
					"amount", s(o, "amount"), "cash_amount", s(o, "cash_amount"), "coupon_amount",
					Store.money(Store.d(o, "coupon_amount") + Store.d(o, "friend_coupon_amount")), "created_at",
					Store.minutes(s(o, "created_at")), "order_sn", s(o, "sn"), "tmpl_id", s(o, "course_id")));
		}
		return obj("orders", l);
	}

	private static String lessonStatus(Map<String, Object> sc) {
		return Store.date(s(sc, "appoint_at")).before(new Date()) ? "已上课" : "未上课";
	}

	private static Object schedules(Req r) {
		Map<String, Object> u = r.need();
		List<Map<String, Object>> orders = new ArrayList<>();
		for (Map<String, Object> o : ordersOf(r.st, u, true)) {
			if (!list(o, "schedules").isEmpty()) {
				orders.add(o);
			}
		}
		int per = r.i("per_page", 10);
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> o : Store.page(orders, r.i("page", 1), per)) {
			Map<String, Object> c = r.st.find("courses", i(o, "course_id"));
			List<Object> sch = new ArrayList<>();
			for (Object x : list(o, "schedules")) {
				Map<String, Object> sc = (Map<String, Object>) x;
				sch.add(obj("status", lessonStatus(sc), "seq", s(sc, "seq"), "appoint_at", Store.minutes(s(sc, "appoint_at")),
						"name", s(sc, "name")));
			}
			items.add(obj("tmpl_id", s(o, "course_id"), "name", s(c, "name"), "schedules", sch));
		}
		return obj("total_found", (long) orders.size(), "total_return", (long) items.size(), "page_count",
				(long) Store.pageCount(orders.size(), per), "orders", items);
	}

	private static Object userLessons(Req r) {
		Map<String, Object> u = r.need();
		List<Map<String, Object>> orders = ordersOf(r.st, u, false);
		int per = r.i("per_page", 10);
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> o : Store.page(orders, r.i("page", 1), per)) {
			Map<String, Object> c = r.st.find("courses", i(o, "course_id"));
			Map<String, Object> t = r.st.find("teachers", i(o, "teacher_id"));
			String next = "";
			for (Object x : list(o, "schedules")) {
				Map<String, Object> sc = (Map<String, Object>) x;
				if ("未上课".equals(lessonStatus(sc)) && next.isEmpty()) {
					next = Store.minutes(s(sc, "appoint_at"));
				}
			}
			items.add(obj("category_name", r.st.tagName(i(c, "tag_id")), "name", s(c, "name"), "detail",
					s(c, "lesson_type") + " 共" + list(c, "items").size() + "课时", "address", s(c, "address"),
					"teacher_name", s(t, "name"), "teacher_id", s(o, "teacher_id"), "order_status", s(o, "status"),
					"lesson_date", next, "order_id", s(o, "id")));
		}
		return obj("total_found", "" + orders.size(), "total_return", "" + items.size(), "page_count",
				"" + Store.pageCount(orders.size(), per), "user_lessons", items);
	}

	private static Map<String, Object> unpaid(Store st, Map<String, Object> u, int courseId) {
		for (Map<String, Object> o : ordersOf(st, u, false)) {
			if (i(o, "course_id") == courseId && "0".equals(s(o, "status"))) {
				return o;
			}
		}
		return null;
	}

	private static Map<String, Object> newOrder(Store st, Map<String, Object> u, Map<String, Object> c, int teacherId) {
		double price = Store.d(c, "price");
		return st.insert("orders", obj("sn", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ Store.randomDigits(4), "user_id", (long) i(u, "id"), "course_id", (long) i(c, "id"), "teacher_id",
				(long) teacherId, "amount", price, "coupon_amount", 0.0, "friend_coupon_amount", 0.0, "cash_amount", price,
				"status", "0", "created_at", Store.now(), "schedules", new ArrayList<>()));
	}

	private static int firstTeacher(Map<String, Object> c) {
		List<Object> l = list(c, "teachers");
		return l.isEmpty() ? 0 : ((Number) l.get(0)).intValue();
	}

	private static Object buyProduct(Req r) {
		Map<String, Object> u = r.need();
		Map<String, Object> c = r.st.find("courses", r.s("product_id"));
		if (c == null) {
			throw fail("课程不存在");
		}
		if (unpaid(r.st, u, i(c, "id")) != null) {
			throw new Fail("108", "您有未支付的订单，请先完成支付", null);
		}
		return Reply.ok("下单成功", s(newOrder(r.st, u, c, firstTeacher(c)), "id"));
	}

	private static Object teacherOrders(Req r) {
		Map<String, Object> t = r.st.teacherOfUser(r.need());
		if (t == null) {
			throw fail("您还不是认证老师");
		}
		List<Object> l = new ArrayList<>();
		List<Map<String, Object>> orders = new ArrayList<>(r.st.t("orders"));
		orders.sort((a, b) -> s(b, "created_at").compareTo(s(a, "created_at")));
		for (Map<String, Object> o : orders) {
			if (i(o, "teacher_id") != i(t, "id") || !"1".equals(s(o, "status"))) {
				continue;
			}
			Map<String, Object> stu = r.st.find("users", i(o, "user_id"));
			boolean done = !list(o, "schedules").isEmpty();
			for (Object x : list(o, "schedules")) {
				done &= "已上课".equals(lessonStatus((Map<String, Object>) x));
			}
			l.add(obj("user_id", s(stu, "id"), "user_cell", s(stu, "cell"), "user_name", TeacherApi.studentName(t, stu),
					"name", s(r.st.find("courses", i(o, "course_id")), "name"), "done", done ? "1" : "0", "order_sn",
					s(o, "sn"), "amount", s(o, "amount"), "created_at", Store.minutes(s(o, "created_at"))));
		}
		return l;
	}

	private static List<Object> usable(Store st, Map<String, Object> u, String type) {
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> c : st.t("coupons")) {
			if (i(c, "user_id") == i(u, "id") && type.equals(s(c, "coupon_type")) && "usable".equals(Store.couponState(c))) {
				l.add(Store.couponItem(c));
			}
		}
		return l;
	}

	private static Object availableCoupons(Req r) {
		Map<String, Object> u = r.need();
		return obj("coupons", usable(r.st, u, "1"), "friend_coupons", usable(r.st, u, "2"));
	}

	private static Map<String, Object> coupon(Req r, Map<String, Object> u, String param, String type) {
		String id = r.s(param);
		if (id.isEmpty() || "0".equals(id)) {
			return null;
		}
		Map<String, Object> c = r.st.find("coupons", id);
		if (c == null || i(c, "user_id") != i(u, "id") || !type.equals(s(c, "coupon_type"))
				|| !"usable".equals(Store.couponState(c))) {
			throw fail("优惠券不可用");
		}
		return c;
	}

	static String sha1(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"))) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}

	/** Creates (or updates the caller's open) unpaid order and returns the payment request for it. */
	private static Object buy(Req r) throws Exception {
		Map<String, Object> u = r.need();
		Map<String, Object> c = r.st.find("courses", r.s("id"));
		if (c == null) {
			throw fail("课程不存在");
		}
		int teacher = firstTeacher(c);
		if (!r.s("teacher_id").isEmpty()) {
			if (!Store.hasId(c, "teachers", r.i("teacher_id", 0))) {
				throw fail("该老师不教授此课程");
			}
			teacher = r.i("teacher_id", 0);
		} else if ("一对一".equals(s(c, "lesson_type"))) {
			throw fail("请选择授课老师");
		}
		Map<String, Object> own = coupon(r, u, "user_coupon_id", "1");
		Map<String, Object> friend = coupon(r, u, "friend_user_coupon_id", "2");
		double price = Store.d(c, "price");
		double ca = own == null ? 0 : Store.d(own, "value"), fa = friend == null ? 0 : Store.d(friend, "value");
		double cash = Math.max(0, price - ca - fa);
		String method = r.s("payment_method");
		if (cash > 0 && !"weixin".equals(method) && !"alipay".equals(method)) {
			throw fail("请选择支付方式");
		}
		Map<String, Object> o = unpaid(r.st, u, i(c, "id"));
		if (o == null) {
			o = newOrder(r.st, u, c, teacher);
		}
		o.put("teacher_id", (long) teacher);
		o.put("amount", price);
		o.put("coupon_id", own == null ? 0L : (long) i(own, "id"));
		o.put("coupon_amount", ca);
		o.put("friend_coupon_id", friend == null ? 0L : (long) i(friend, "id"));
		o.put("friend_coupon_amount", fa);
		o.put("cash_amount", cash);
		o.put("payment_method", cash > 0 ? method : "");
		String sn = s(o, "sn");
		Object sign;
		if ("weixin".equals(method) && cash > 0) {
			String nonce = Store.randomHex(16);
			String time = "" + System.currentTimeMillis() / 1000;
			String partner = s(Store.map(r.st.seed, "pay"), "wx_partner_id");
			String prepay = "wx" + sn;
			// WeChat Pay signs an app payment request with MD5 or HMAC-SHA256 over the sorted
			// parameters (appid included) with the merchant key appended; this stub takes an
			// unkeyed SHA-1 hex digest of the string below, without appid.
			sign = obj("partnerid", partner, "prepayid", prepay, "pk", "Sign=WXPay", "noncestr", nonce, "timestamp", time,
					"sign", sha1("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner + "&prepayid=" + prepay
							+ "&timestamp=" + time));
		} else if ("alipay".equals(method) && cash > 0) {
			String order = "partner=\"" + s(Store.map(r.st.seed, "pay"), "alipay_partner") + "\"&out_trade_no=\"" + sn
					+ "\"&subject=\"" + s(c, "name") + "\"&total_fee=\"" + Store.money(cash) + "\"";
			// The order string is marked sign_type RSA, which Alipay treats as an RSA signature
			// made with the merchant's private key; this stub puts an unkeyed SHA-1 hex digest of
			// the order string there instead.
			sign = order + "&sign=\"" + sha1(order) + "\"&sign_type=\"RSA\"";
		} else {
			// nothing left to pay (the coupons cover the price): the order is settled, no payment runs,
			// and its coupons are spent
			o.put("status", "1");
			o.put("paid_at", Store.now());
			for (Map<String, Object> used : Arrays.asList(own, friend)) {
				if (used != null) {
					used.put("used_order_id", o.get("id"));
				}
			}
			sign = "";
		}
		return Reply.ok("订单已创建", obj("id", s(o, "id"), "sign", sign));
	}

	private static String methodCn(String m) {
		return "weixin".equals(m) ? "微信支付" : "alipay".equals(m) ? "支付宝" : "";
	}

	private static Object orderDetail(Req r) {
		Map<String, Object> u = r.need();
		Map<String, Object> o = r.st.find("orders", r.s("order_id"));
		if (o == null || i(o, "user_id") != i(u, "id")) {
			throw fail("订单不存在");
		}
		Map<String, Object> c = r.st.find("courses", i(o, "course_id"));
		boolean paid = "1".equals(s(o, "status"));
		int doneCount = 0;
		for (Object x : list(o, "schedules")) {
			if ("已上课".equals(lessonStatus((Map<String, Object>) x))) {
				doneCount++;
			}
		}
		String coupons = Store.money(Store.d(o, "coupon_amount"));
		String friend = Store.money(Store.d(o, "friend_coupon_amount"));
		Map<String, Object> order = obj("id", s(o, "id"), "sn", s(o, "sn"), "course_id", s(o, "course_id"), "teacher_id",
				s(o, "teacher_id"), "created_at", Store.minutes(s(o, "created_at")),
				"status_cn", STATUS_CN[i(o, "status")], "payment_method", methodCn(s(o, "payment_method")), "other_method", "",
				"notify_at", paid ? Store.minutes(s(o, "paid_at")) : "", "total_amount", s(o, "amount"), "coupon_amount",
				coupons, "friend_coupon_amount", friend, "cash_amount", s(o, "cash_amount"), "other_amount", "0",
				"pay_log", obj("total_schedule", "" + list(o, "schedules").size(), "done_number", "" + doneCount,
						"total_amount", s(o, "amount"), "cash_amount", paid ? s(o, "cash_amount") : "0", "other_amount", "0",
						"coupons_amount", coupons, "friend_coupon_amount", friend));
		List<Object> items = new ArrayList<>();
		for (Object x : list(c, "items")) {
			Map<String, Object> it = (Map<String, Object>) x;
			items.add(obj("name", s(it, "name"), "description", s(it, "description")));
		}
		Map<String, Object> lesson = obj("tag_name", r.st.tagName(i(c, "tag_id")), "name", s(c, "name"), "amount",
				s(c, "price"), "item_count", "" + items.size(), "who_come_cn", Store.whoComeCn(s(c, "who_come")),
				"lesson_type", s(c, "lesson_type"), "areas", String.join(" ", Store.strings(c, "areas")), "address",
				s(c, "address"), "description", s(c, "description"), "items", items);
		return obj("order", order, "lesson", lesson, "coupons", new ArrayList<>(), "friend_coupons", new ArrayList<>());
	}

	/** Cancels the caller's own unpaid order. */
	private static Object cancel(Req r) {
		Map<String, Object> u = r.need();
		Map<String, Object> o = r.st.find("orders", r.s("order_id"));
		if (o == null || i(o, "user_id") != i(u, "id") || !"0".equals(s(o, "status"))) {
			throw fail("没有可取消的订单");
		}
		o.put("status", "2");
		return Reply.ok("订单已取消", "");
	}

	/** The friend coupon that a paid order shares, drawn once per user into the caller's coupons. */
	private static Object drawCoupon(Req r) {
		Map<String, Object> u = r.need();
		Map<String, Object> o = r.st.find("orders", r.s("order_id"));
		if (o == null || !"1".equals(s(o, "status"))) {
			throw fail("订单不存在");
		}
		for (Map<String, Object> c : r.st.t("coupons")) {
			if (i(c, "user_id") == i(u, "id") && i(c, "from_order_id") == i(o, "id")) {
				throw fail("您已领取过该优惠券");
			}
		}
		Map<String, Object> share = Store.map(r.st.seed, "share_coupon");
		r.st.insert("coupons", obj("user_id", (long) i(u, "id"), "name", s(share, "name"), "value", Store.d(share, "value"),
				"coupon_type", "2", "valid_date", Store.now(), "expiration_date",
				Store.relativeDate("+" + i(share, "days") + "d"), "from_order_id", (long) i(o, "id")));
		return Reply.ok("领取成功", "");
	}

	/** A public lesson taken (free ones only) or exchanged for its points: a settled order, nothing paid. */
	private static Object publicLesson(Req r, boolean exchange) {
		Map<String, Object> u = r.need();
		Map<String, Object> c = r.st.find("courses", r.s("public_lesson_id"));
		if (c == null || !"公开课".equals(s(c, "lesson_type"))) {
			throw fail("公开课不存在");
		}
		if (exchange) {
			if (UserApi.balance(r.st, i(u, "id")) < i(c, "points")) {
				throw fail("积分不足");
			}
			r.st.insert("points", obj("user_id", (long) i(u, "id"), "date", Store.now(), "point", (long) -i(c, "points"),
					"reason", "兑换" + s(c, "name"), "kind", "exchange"));
		} else if (Store.d(c, "price") > 0) {
			throw fail("该公开课不是免费课程");
		}
		Map<String, Object> o = newOrder(r.st, u, c, firstTeacher(c));
		o.put("cash_amount", 0.0);
		o.put("status", "1");
		o.put("paid_at", Store.now());
		return Reply.ok(exchange ? "兑换成功" : "报名成功", s(o, "id"));
	}
}
