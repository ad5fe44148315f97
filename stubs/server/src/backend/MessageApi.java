// Stand-in for the app's backend (stubs/server): private messages between users (sessions,
// reading, sending, hiding a session) and system notifications with their unread count.
package backend;

import static backend.BackendServer.fail;
import static backend.Store.i;
import static backend.Store.list;
import static backend.Store.obj;
import static backend.Store.s;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;

/**
 * register binds each path to a handler, and every handler reads the Store tables "messages" and
 * "notifications" through Req. A message shows for a user only when that user sent or received it
 * and their id is not in its hidden_for list, which hide appends to. read marks the incoming
 * messages it returns as read, and sessions and summary count the ones still unread. sessions
 * keeps the last message per other user in table order, then sorts newest first by created_at plus
 * the zero-padded id. Notices with user_id 0 go to everyone.
 */
final class MessageApi {

	private MessageApi() {
	}

	static void register(BackendServer s) {
		s.route("/v1/messages/get_user_msg_list", MessageApi::sessions);
		s.route("/v1/messages/get_user_msg", MessageApi::read);
		s.route("/v1/messages/send_user_msg", MessageApi::send);
		s.route("/v1/messages/del_user_msg", MessageApi::hide);
		s.route("/v1/messages/notify_messages", MessageApi::notifications);
		s.route("/v1/users/my_messages", r -> summary(r.st, r.user(), r.s("last_notice_ts")));
	}

	private static int other(Map<String, Object> m, int me) {
		return i(m, "from_id") == me ? i(m, "to_id") : i(m, "from_id");
	}

	private static List<Map<String, Object>> visible(Store st, int me) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> m : st.t("messages")) {
			if ((i(m, "from_id") == me || i(m, "to_id") == me) && !Store.hasId(m, "hidden_for", me)) {
				l.add(m);
			}
		}
		return l;
	}

	static String sessionId(int a, int b) {
		return Math.min(a, b) + "_" + Math.max(a, b);
	}

	private static Object sessions(Req r) {
		Map<String, Object> u = r.need();
		int me = i(u, "id");
		Map<Integer, Map<String, Object>> last = new LinkedHashMap<>();
		Map<Integer, Boolean> unread = new LinkedHashMap<>();
		for (Map<String, Object> m : visible(r.st, me)) {
			int o = other(m, me);
			last.put(o, m);
			if (i(m, "to_id") == me && !Store.b(m, "read")) {
				unread.put(o, true);
			}
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map.Entry<Integer, Map<String, Object>> e : last.entrySet()) {
			Map<String, Object> who = r.st.find("users", e.getKey());
			Map<String, Object> m = e.getValue();
			rows.add(obj("session_id", sessionId(me, e.getKey()), "had_read", unread.containsKey(e.getKey()) ? "0" : "1",
					"other_id", "" + e.getKey(), "content", s(m, "content"), "rcv_time", Store.minutes(s(m, "created_at")),
					"other_name", Store.userName(who), "other_img_url", s(who, "img_url"), "teacher_id",
					"" + i(who, "teacher_id"), "sort", s(m, "created_at") + "#" + String.format("%09d", i(m, "id"))));
		}
		rows.sort((a, b) -> s(b, "sort").compareTo(s(a, "sort")));
		rows.forEach(x -> x.remove("sort"));
		int per = r.i("per_page", 50);
		List<Map<String, Object>> pg = Store.page(rows, r.i("page", 1), per);
		return obj("total_found", (long) rows.size(), "total_return", (long) pg.size(), "page_count",
				(long) Store.pageCount(rows.size(), per), "sessions", pg);
	}

	/** Messages with one user newer than last_msg_id; the ones received are marked read. */
	private static Object read(Req r) {
		Map<String, Object> u = r.need();
		int me = i(u, "id");
		Map<String, Object> who = r.st.find("users", r.s("other_id"));
		if (who == null) {
			throw fail("用户不存在");
		}
		int after = r.i("last_msg_id", 0);
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> m : visible(r.st, me)) {
			if (other(m, me) != i(who, "id") || i(m, "id") <= after) {
				continue;
			}
			boolean sent = i(m, "from_id") == me;
			if (!sent) {
				m.put("read", true);
			}
			l.add(obj("msg_id", s(m, "id"), "rcv_flag", sent ? "0" : "1", "content", s(m, "content"), "rcv_time",
					Store.minutes(s(m, "created_at"))));
		}
		return obj("other_id", s(who, "id"), "other_name", Store.userName(who), "other_img_url", s(who, "img_url"),
				"img_url", s(u, "img_url"), "teacher_id", "" + i(who, "teacher_id"), "msg_list", l);
	}

	private static Object send(Req r) {
		Map<String, Object> u = r.need();
		Map<String, Object> who = r.st.find("users", r.s("dest_user_id"));
		if (who == null) {
			throw fail("用户不存在");
		}
		if (i(who, "id") == i(u, "id")) {
			throw fail("不能给自己发私信");
		}
		if (r.s("content").isEmpty()) {
			throw fail("请输入内容");
		}
		r.st.insert("messages", obj("from_id", (long) i(u, "id"), "to_id", (long) i(who, "id"), "content",
				r.s("content"), "created_at", Store.now(), "read", false));
		return Reply.ok("发送成功", null);
	}

	/** Hides a session (all its messages so far) from the caller's list. */
	private static Object hide(Req r) {
		Map<String, Object> u = r.need();
		int me = i(u, "id");
		boolean found = false;
		for (Map<String, Object> m : visible(r.st, me)) {
			if (sessionId(me, other(m, me)).equals(r.s("sesson_id"))) {
				list(m, "hidden_for").add((long) me);
				found = true;
			}
		}
		if (!found) {
			throw fail("会话不存在");
		}
		return Reply.ok("删除成功", null);
	}

	private static List<Map<String, Object>> notices(Store st, Map<String, Object> u) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> n : st.t("notifications")) {
			if (i(n, "user_id") == 0 || u != null && i(n, "user_id") == i(u, "id")) {
				l.add(n);
			}
		}
		l.sort((a, b) -> s(b, "created_at").compareTo(s(a, "created_at")));
		return l;
	}

	static String ts(Map<String, Object> n) {
		return "" + Store.date(s(n, "created_at")).getTime() / 1000;
	}

	private static Object notifications(Req r) {
		Map<String, Object> u = r.need();
		List<Map<String, Object>> l = notices(r.st, u);
		int per = r.i("per_page", 10);
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> n : Store.page(l, r.i("page", 1), per)) {
			items.add(obj("content", s(n, "content"), "created_at", Store.minutes(s(n, "created_at"))));
		}
		return obj("page_count", (long) Store.pageCount(l.size(), per), "total_found", (long) l.size(), "total_return",
				(long) items.size(), "last_notice_ts", l.isEmpty() ? r.s("last_notify_id") : ts(l.get(0)), "notifies",
				items);
	}

	/** Newest notice and the unread count (newer notices plus unread private messages). */
	static Map<String, Object> summary(Store st, Map<String, Object> u, String lastTs) {
		long seen;
		try {
			seen = Long.parseLong(lastTs.trim());
		} catch (NumberFormatException e) {
			seen = 0;
		}
		List<Map<String, Object>> l = notices(st, u);
		int unread = 0;
		for (Map<String, Object> n : l) {
			if (Long.parseLong(ts(n)) > seen) {
				unread++;
			}
		}
		if (u != null) {
			for (Map<String, Object> m : visible(st, i(u, "id"))) {
				if (i(m, "to_id") == i(u, "id") && !Store.b(m, "read")) {
					unread++;
				}
			}
		}
		Map<String, Object> notice = l.isEmpty() ? obj("content", "", "send_at", "", "id", "")
				: obj("content", s(l.get(0), "content"), "send_at", Store.minutes(s(l.get(0), "created_at")), "id",
						s(l.get(0), "id"));
		return obj("notice", notice, "unread_count", (long) unread, "last_notice_ts",
				l.isEmpty() ? lastTs : ts(l.get(0)));
	}
}
