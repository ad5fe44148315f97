// Stand-in for the app's backend (stubs/server): teachers and courses (search, filters, detail
// pages, comments, the teacher's own comments/schedules/student marks, hot keywords, bookings).
package backend;

import static backend.BackendServer.fail;
import static backend.Store.i;
import static backend.Store.list;
import static backend.Store.obj;
import static backend.Store.s;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;

@SuppressWarnings("unchecked")
final class TeacherApi {

	private TeacherApi() {
	}

	static void register(BackendServer s) {
		s.route("/v1/teachers/search", TeacherApi::search);
		s.route("/v1/teachers/full_text_search", r -> keywordSearch(r, false));
		s.route("/v1/teachers/top", r -> keywordSearch(r, true));
		s.route("/v1/teachers/show_teacher", TeacherApi::showTeacher);
		s.routeInt("/v1/teachers/my_comments", TeacherApi::myComments);
		s.route("/v1/teachers/my_schedules", TeacherApi::mySchedules);
		s.route("/v1/teachers/mark_student", TeacherApi::markStudent);
		s.route("/v1/comments/post_comment", TeacherApi::postComment);
		s.route("/v1/art_lesson_templates/search", TeacherApi::searchCourses);
		s.route("/v1/art_lesson_templates/detail", TeacherApi::courseDetail);
		s.routeInt("/v1/homes/search", TeacherApi::searchAll);
		s.route("/v1/homes/most_used_keyword", TeacherApi::hotWords);
		s.route("/v1/teachers/booking_2", TeacherApi::booking);
		s.route("/v1/users/list_booking", TeacherApi::bookingList);
		s.route("/v1/users/show_booking", TeacherApi::bookingInfo);
		s.route("/v1/teachers/booking_1", TeacherApi::bookingLessons);
		s.route("/v1/public_lessons/search", TeacherApi::searchPublicLessons);
		s.route("/v1/teachers/my_info", TeacherApi::myInfo);
		s.route("/v1/teachers/my_revise", TeacherApi::myRevise);
	}

	// ---- teachers -----------------------------------------------------------------------------

	private static void countKeyword(Store st, String k) {
		if (!k.isEmpty()) {
			st.keywordCounts.merge(k, 1, Integer::sum);
		}
	}

	private static boolean teacherHas(Store st, Map<String, Object> t, String k) {
		if (Store.contains(s(t, "name"), k) || Store.contains(s(t, "school"), k) || Store.contains(s(t, "major"), k)
				|| Store.contains(s(t, "introduction"), k)) {
			return true;
		}
		for (String x : Store.strings(t, "subjects")) {
			if (Store.contains(x, k)) {
				return true;
			}
		}
		for (String x : Store.strings(t, "areas")) {
			if (Store.contains(x, k)) {
				return true;
			}
		}
		return false;
	}

	private static boolean teacherTagged(Store st, Map<String, Object> t, String tag) {
		for (Object o : list(t, "tags")) {
			if (st.tagMatches(((Number) o).intValue(), tag)) {
				return true;
			}
		}
		return false;
	}

	private static Object teacherList(Req r, List<Map<String, Object>> found) {
		Map<String, Object> viewer = r.user();
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> t : Store.page(found, r.i("page", 1), r.i("per_page", 24))) {
			items.add(r.st.teacherItem(t, viewer, r.s("x"), r.s("y")));
		}
		return obj("display_mode", s(r.st.seed, "teacher_display_mode"), "total_found", "" + found.size(),
				"teacher_list", items);
	}

	/** Promoted teachers first, then the nearest when the caller's location came, else by id. */
	private static void sortTeachers(Req r, List<Map<String, Object>> l) {
		Comparator<Map<String, Object>> c = Comparator.comparing(t -> Store.b(t, "promoted") ? 0 : 1);
		if (!r.s("x").isEmpty() && !r.s("y").isEmpty()) {
			c = c.thenComparingDouble(t -> {
				String km = Store.distance(t, r.s("x"), r.s("y"));
				return km.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(km.replace("km", ""));
			});
		}
		l.sort(c.thenComparingInt(t -> i(t, "id")));
	}

	private static Object search(Req r) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> t : r.st.t("teachers")) {
			if (!r.s("tag_id").isEmpty() && !teacherTagged(r.st, t, r.s("tag_id"))
					|| !r.s("area").isEmpty() && !Store.strings(t, "areas").contains(r.s("area"))
					|| !r.s("teach_age_range").isEmpty() && !Store.inRange(Store.d(t, "teach_age"), r.s("teach_age_range"))
					|| !r.s("price_range").isEmpty() && !Store.inRange(Store.d(t, "hour_price"), r.s("price_range"))) {
				continue;
			}
			l.add(t);
		}
		sortTeachers(r, l);
		return teacherList(r, l);
	}

	/** full_text_search (keyword) and top (newest first, keyword optional). */
	private static Object keywordSearch(Req r, boolean newest) {
		String k = r.s("keyword");
		countKeyword(r.st, k);
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> t : r.st.t("teachers")) {
			if (k.isEmpty() || teacherHas(r.st, t, k)) {
				l.add(t);
			}
		}
		if (newest) {
			l.sort((a, b) -> s(b, "created_at").compareTo(s(a, "created_at")));
		} else {
			sortTeachers(r, l);
		}
		return teacherList(r, l);
	}

	/** True when the user has a paid order of this course (type ArtLessonTemplate) or with this teacher. */
	static boolean bought(Store st, Map<String, Object> u, String type, int id) {
		if (u == null) {
			return false;
		}
		for (Map<String, Object> o : st.t("orders")) {
			if (i(o, "user_id") == i(u, "id") && "1".equals(s(o, "status"))
					&& ("Teacher".equals(type) ? i(o, "teacher_id") == id : i(o, "course_id") == id)) {
				return true;
			}
		}
		return false;
	}

	private static Object showTeacher(Req r) {
		Map<String, Object> t = r.st.find("teachers", r.s("teacher_id"));
		if (t == null) {
			throw fail("老师不存在");
		}
		Map<String, Object> viewer = r.user();
		int id = i(t, "id");
		Map<String, Object> m = r.st.teacherItem(t, viewer, r.s("x"), r.s("y"));
		Map<String, Object> tu = r.st.find("users", i(t, "user_id"));
		for (String k : new String[] { "introduction", "self_talk", "school", "major", "bg_url", "lesson_time" }) {
			m.put(k, s(t, k));
		}
		m.put("banners", Store.strings(t, "banners"));
		m.put("videos", list(t, "videos"));
		m.put("hobbies", Store.map(t, "hobbies"));
		m.put("teach_experiences", list(t, "teach_experiences"));
		m.put("work_experiences", list(t, "work_experiences"));
		m.put("praises_count", "0");
		m.put("cell", s(tu, "cell").isEmpty() ? "" : Crypto.encode(s(tu, "cell")));
		List<Object> last = new ArrayList<>();
		for (Map<String, Object> c : r.st.commentsOn("Teacher", id)) {
			if (last.size() < 3) {
				last.add(r.st.commentItem(c));
			}
		}
		m.put("comments", obj("can_comment", bought(r.st, viewer, "Teacher", id) ? "1" : "0", "last_comments", last));
		for (Map<String, Object> p : r.st.livePosts()) {
			if (i(p, "user_id") == i(t, "user_id")) {
				Map<String, Object> lp = r.st.postItem(p, viewer);
				lp.replaceAll((k, v) -> v instanceof Long ? String.valueOf(v) : v);
				m.put("last_post", lp);
				break;
			}
		}
		List<Object> related = new ArrayList<>();
		for (Map<String, Object> o : r.st.t("teachers")) {
			if (i(o, "id") != id && related.size() < 3 && !java.util.Collections.disjoint(list(o, "tags"), list(t, "tags"))) {
				related.add(obj("id", s(o, "id"), "name", s(o, "name"), "img_url", s(o, "img_url"), "qual_cert",
						s(o, "qual_cert"), "subjects", Store.strings(o, "subjects")));
			}
		}
		m.put("related_teachers", related);
		m.put("wx_params", r.st.wxParams(r.st.base + "/pages/teacher?id=" + id, s(t, "name") + "老师",
				s(t, "introduction"), s(t, "img_url")));
		return m;
	}

	private static Map<String, Object> myTeacher(Req r) {
		Map<String, Object> t = r.st.teacherOfUser(r.need());
		if (t == null) {
			throw fail("您还不是认证老师");
		}
		return t;
	}

	/** Comments on the teacher and on the courses the teacher gives. */
	private static Object myComments(Req r) {
		Map<String, Object> t = myTeacher(r);
		int tid = i(t, "id");
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> c : r.st.t("comments")) {
			Map<String, Object> course = "ArtLessonTemplate".equals(s(c, "type")) ? r.st.find("courses", i(c, "target_id"))
					: null;
			if ("Teacher".equals(s(c, "type")) && i(c, "target_id") == tid
					|| course != null && Store.hasId(course, "teachers", tid)) {
				l.add(0, c);
			}
		}
		l.sort((a, b) -> s(b, "created_at").compareTo(s(a, "created_at")));
		int per = r.i("per_page", 10);
		List<Map<String, Object>> pg = new ArrayList<>();
		for (Map<String, Object> c : Store.page(l, r.i("page", 1), per)) {
			Map<String, Object> item = r.st.commentItem(c);
			Map<String, Object> course = "ArtLessonTemplate".equals(s(c, "type")) ? r.st.find("courses", i(c, "target_id"))
					: null;
			item.put("name", course != null ? s(course, "name") : s(t, "name"));
			pg.add(item);
		}
		return obj("total_found", (long) l.size(), "total_return", (long) pg.size(), "page_count",
				(long) Store.pageCount(l.size(), per), "comments", pg);
	}

	private static String dayKey(String d) {
		String[] p = d.trim().split("[-/ ]");
		if (p.length < 3) {
			return d;
		}
		try {
			return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		} catch (NumberFormatException e) {
			return d;
		}
	}

	static String studentName(Map<String, Object> teacher, Map<String, Object> student) {
		String mark = s(Store.map(teacher, "marks"), s(student, "id"));
		return mark.isEmpty() ? Store.userName(student) : mark;
	}

	/** Monday to Sunday of the day's week: the app shows any day of the week from one reply. */
	private static List<String> weekOf(String day) {
		List<String> l = new ArrayList<>();
		try {
			java.time.LocalDate monday = java.time.LocalDate.parse(day).with(java.time.DayOfWeek.MONDAY);
			for (int k = 0; k < 7; k++) {
				l.add(monday.plusDays(k).toString());
			}
		} catch (java.time.format.DateTimeParseException e) {
			l.add(day);
		}
		return l;
	}

	/** The teacher's lessons in the asked day's week, by day, course and period, with their students. */
	private static Object mySchedules(Req r) {
		Map<String, Object> t = myTeacher(r);
		Map<String, Map<String, Map<String, Object>>> days = new LinkedHashMap<>();
		for (String d : weekOf(dayKey(r.s("day")))) {
			days.put(d, new LinkedHashMap<>());
		}
		List<Map<String, Object>> orders = new ArrayList<>(r.st.t("orders"));
		for (Map<String, Object> o : orders) {
			if (i(o, "teacher_id") != i(t, "id") || !"1".equals(s(o, "status"))) {
				continue;
			}
			Map<String, Object> c = r.st.find("courses", i(o, "course_id"));
			Map<String, Object> stu = r.st.find("users", i(o, "user_id"));
			for (Object x : list(o, "schedules")) {
				Map<String, Object> sc = (Map<String, Object>) x;
				Map<String, Map<String, Object>> groups = days.get(Store.day(s(sc, "appoint_at")));
				if (groups == null) {
					continue;
				}
				String key = s(c, "id") + "|" + s(sc, "period");
				Map<String, Object> g = groups.computeIfAbsent(key, k -> obj("name", s(c, "name"), "lesson_type",
						s(c, "lesson_type"), "address", s(c, "address"), "period", s(sc, "period"), "students",
						new ArrayList<>()));
				list(g, "students").add(obj("id", s(stu, "id"), "name", studentName(t, stu), "cell", s(stu, "cell")));
			}
		}
		List<Object> data = new ArrayList<>();
		for (Map.Entry<String, Map<String, Map<String, Object>>> e : days.entrySet()) {
			data.add(obj("day", e.getKey(), "schedules", new ArrayList<>(e.getValue().values())));
		}
		return data;
	}

	private static Object markStudent(Req r) {
		Map<String, Object> t = myTeacher(r);
		Map<String, Object> stu = r.st.find("users", r.s("student_id"));
		if (stu == null) {
			throw fail("学生不存在");
		}
		if (!t.containsKey("marks") || !(t.get("marks") instanceof Map)) {
			t.put("marks", new LinkedHashMap<String, Object>());
		}
		Map<String, Object> marks = (Map<String, Object>) t.get("marks");
		if (r.s("nickname").isEmpty()) {
			marks.remove(s(stu, "id"));
		} else {
			marks.put(s(stu, "id"), r.s("nickname"));
		}
		return Reply.ok("备注已保存", studentName(t, stu));
	}

	private static Object postComment(Req r) {
		Map<String, Object> u = r.need();
		String type = r.s("commentable_type");
		String table = "Teacher".equals(type) ? "teachers" : "ArtLessonTemplate".equals(type) ? "courses"
				: "Post".equals(type) ? "posts" : null;
		Map<String, Object> target = table == null ? null : r.st.find(table, r.s("commentable_id"));
		if (target == null) {
			throw fail("评论对象不存在");
		}
		if (r.s("comment").isEmpty()) {
			throw fail("请输入评论内容");
		}
		if (!"Post".equals(type) && !bought(r.st, u, type, i(target, "id"))) {
			throw fail("购买课程后才能评论");
		}
		r.st.insert("comments", obj("user_id", (long) i(u, "id"), "type", type, "target_id", (long) i(target, "id"),
				"comment", r.s("comment"), "created_at", Store.now()));
		return Reply.ok("评论成功", null);
	}

	// ---- courses ------------------------------------------------------------------------------

	private static boolean courseHas(Store st, Map<String, Object> c, String k) {
		if (Store.contains(s(c, "name"), k) || Store.contains(s(c, "description"), k)
				|| Store.contains(st.tagName(i(c, "tag_id")), k) || Store.contains(s(c, "lesson_type"), k)) {
			return true;
		}
		for (Object t : list(c, "teachers")) {
			if (Store.contains(s(st.find("teachers", ((Number) t).intValue()), "name"), k)) {
				return true;
			}
		}
		return false;
	}

	/** Courses that the user teaches (a teacher) or has ordered (a student). */
	private static boolean mine(Store st, Map<String, Object> u, Map<String, Object> c) {
		if (u == null) {
			return false;
		}
		if (i(u, "teacher_id") > 0 && Store.hasId(c, "teachers", i(u, "teacher_id"))) {
			return true;
		}
		for (Map<String, Object> o : st.t("orders")) {
			if (i(o, "user_id") == i(u, "id") && i(o, "course_id") == i(c, "id")) {
				return true;
			}
		}
		return false;
	}

	private static Object searchCourses(Req r) {
		Map<String, Object> u = r.user();
		if ("1".equals(r.s("mine_only")) && u == null) {
			r.need();
		}
		String k = r.s("keyword");
		countKeyword(r.st, k);
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> c : r.st.t("courses")) {
			if (!k.isEmpty() && !courseHas(r.st, c, k)
					|| !r.s("tag_id").isEmpty() && !r.st.tagMatches(i(c, "tag_id"), r.s("tag_id"))
					|| !r.s("price_range").isEmpty() && !Store.inRange(Store.d(c, "price"), r.s("price_range"))
					|| !r.s("area").isEmpty() && !Store.strings(c, "areas").contains(r.s("area"))
					|| !r.s("who_come").isEmpty() && !r.s("who_come").equals(s(c, "who_come"))
					|| !r.s("pay_method").isEmpty() && !r.s("pay_method").equals(s(c, "pay_method"))
					|| "1".equals(r.s("mine_only")) && !mine(r.st, u, c)) {
				continue;
			}
			l.add(c);
		}
		if ("price_asc".equals(r.s("sort"))) {
			l.sort(Comparator.comparingDouble(c -> Store.d(c, "price")));
		} else if ("price_desc".equals(r.s("sort"))) {
			l.sort(Comparator.comparingDouble(c -> -Store.d(c, "price")));
		}
		return courseList(r, l);
	}

	/** Public lessons whose name, description or tag holds the key. */
	private static Object searchPublicLessons(Req r) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> c : r.st.t("courses")) {
			if ("公开课".equals(s(c, "lesson_type")) && (r.s("key").isEmpty() || courseHas(r.st, c, r.s("key")))) {
				l.add(c);
			}
		}
		return courseList(r, l);
	}

	/** One page of courses, in the shape of the course list. */
	private static Object courseList(Req r, List<Map<String, Object>> l) {
		int per = r.i("per_page", 12);
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> c : Store.page(l, r.i("page", 1), per)) {
			items.add(r.st.courseItem(c));
		}
		return obj("total_found", "" + l.size(), "total_return", "" + items.size(), "page_count",
				"" + Store.pageCount(l.size(), per), "publish_lesson_url", r.st.url("publish_lesson"), "lessons", items);
	}

	private static Object searchAll(Req r) {
		String k = r.s("keyword");
		countKeyword(r.st, k);
		Map<String, Object> viewer = r.user();
		List<Map<String, Object>> cs = new ArrayList<>();
		for (Map<String, Object> c : r.st.t("courses")) {
			if (k.isEmpty() || courseHas(r.st, c, k)) {
				cs.add(c);
			}
		}
		List<Map<String, Object>> ts = new ArrayList<>();
		for (Map<String, Object> t : r.st.t("teachers")) {
			if (k.isEmpty() || teacherHas(r.st, t, k)) {
				ts.add(t);
			}
		}
		sortTeachers(r, ts);
		int lPer = r.i("l_per_page", 10), tPer = r.i("t_per_page", 10);
		List<Object> tmpls = new ArrayList<>(), teachers = new ArrayList<>();
		for (Map<String, Object> c : Store.page(cs, r.i("l_page", 1), lPer)) {
			tmpls.add(r.st.courseItem(c));
		}
		for (Map<String, Object> t : Store.page(ts, r.i("t_page", 1), tPer)) {
			teachers.add(r.st.teacherItem(t, viewer, r.s("x"), r.s("y")));
		}
		return obj("tmpls", tmpls, "teachers", teachers, "l_total_found", (long) cs.size(), "l_total_return",
				(long) tmpls.size(), "l_page_count", (long) Store.pageCount(cs.size(), lPer), "t_total_found",
				(long) ts.size(), "t_total_return", (long) teachers.size(), "t_page_count",
				(long) Store.pageCount(ts.size(), tPer));
	}

	private static Object courseDetail(Req r) {
		Map<String, Object> c = r.st.find("courses", r.s("id"));
		if (c == null) {
			throw fail("课程不存在");
		}
		Map<String, Object> viewer = r.user();
		int id = i(c, "id");
		Map<String, Object> m = r.st.courseItem(c);
		for (String k : new String[] { "background_img", "description", "duration", "center_name", "address",
				"who_come", "max_students", "expire_days", "lesson_time", "start_at" }) {
			m.put(k, s(c, k));
		}
		m.put("tag_id", s(c, "tag_id"));
		m.put("area", String.join(" ", Store.strings(c, "areas")));
		m.put("lesson_areas", String.join("|", Store.strings(c, "areas")));
		m.put("who_come_cn", Store.whoComeCn(s(c, "who_come")));
		m.put("left_students", "" + Math.max(0, i(c, "max_students") - r.st.soldCount(id)));
		m.put("price_cn", s(c, "price") + "元");
		m.put("had_favorited", r.st.isFavorite(viewer, "PublicLesson", id) ? "1" : "0");
		m.put("can_comment", bought(r.st, viewer, "ArtLessonTemplate", id) ? "1" : "0");
		m.put("items", list(c, "items"));
		List<Object> teachers = new ArrayList<>();
		for (Object o : list(c, "teachers")) {
			Map<String, Object> t = r.st.find("teachers", ((Number) o).intValue());
			if (t != null) {
				teachers.add(obj("id", s(t, "id"), "img_url", s(t, "img_url"), "name", s(t, "name"), "tags",
						String.join(" ", Store.strings(t, "subjects")), "sex", s(t, "sex"), "year", s(t, "teach_age")));
				if (!m.containsKey("teacher_id")) {
					m.put("teacher_id", s(t, "id"));
					m.put("teacher_name", s(t, "name"));
					m.put("teacher_img_url", s(t, "img_url"));
				}
			}
		}
		m.put("teachers", teachers);
		List<Object> comments = new ArrayList<>();
		for (Map<String, Object> cm : r.st.commentsOn("ArtLessonTemplate", id)) {
			Map<String, Object> ci = r.st.commentItem(cm);
			comments.add(obj("img_url", ci.get("img_url"), "user_name", ci.get("user_name"), "created_at",
					ci.get("created_at"), "comment", ci.get("comment")));
		}
		m.put("comments", comments);
		m.put("wx_params", r.st.wxParams(r.st.base + "/pages/course?id=" + id, s(c, "name"), s(c, "description"),
				s(c, "img_url")));
		return m;
	}

	private static Object hotWords(Req r) {
		List<Map.Entry<String, Integer>> l = new ArrayList<>(r.st.keywordCounts.entrySet());
		l.sort((a, b) -> b.getValue() - a.getValue());
		List<Object> words = new ArrayList<>();
		for (Map.Entry<String, Integer> e : l.subList(0, Math.min(10, l.size()))) {
			words.add(obj("keyword", e.getKey()));
		}
		return obj("keywords", words);
	}

	// ---- bookings (legacy) ----------------------------------------------------------------------

	private static Map<String, Object> bookingView(Store st, Map<String, Object> b) {
		Map<String, Object> c = st.find("courses", i(b, "course_id"));
		Map<String, Object> t = st.find("teachers", i(b, "teacher_id"));
		return obj("id", s(b, "id"), "img_url", s(c, "img_url"), "name", s(c, "name"), "teacher_name", s(t, "name"),
				"price", s(b, "price"), "order_num", s(b, "sn"), "order_time", Store.minutes(s(b, "created_at")),
				"address", s(b, "address"), "contact_name", s(b, "contact_name"), "contact_cell", s(b, "contact_cell"));
	}

	private static Object booking(Req r) {
		Map<String, Object> u = r.need();
		Map<String, Object> t = r.st.find("teachers", r.s("teacher_id"));
		Map<String, Object> c = r.st.find("courses", r.s("lesson_id"));
		if (t == null || c == null) {
			throw fail("课程不存在");
		}
		if (r.s("address").isEmpty() || r.s("contact_name").isEmpty() || r.s("contact_cell").isEmpty()) {
			throw fail("请填写地址和联系人");
		}
		Map<String, Object> b = r.st.insert("bookings", obj("user_id", (long) i(u, "id"), "teacher_id",
				(long) i(t, "id"), "course_id", (long) i(c, "id"), "price", s(c, "price"), "address", r.s("address"),
				"contact_name", r.s("contact_name"), "contact_cell", r.s("contact_cell"), "sn",
				"B" + System.currentTimeMillis(), "created_at", Store.now()));
		return Reply.ok("预约成功", bookingView(r.st, b));
	}

	private static Object bookingList(Req r) {
		Map<String, Object> u = r.need();
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> b : r.st.t("bookings")) {
			if (i(b, "user_id") == i(u, "id")) {
				l.add(0, bookingView(r.st, b));
			}
		}
		return obj("bookings", l);
	}

	private static Object bookingInfo(Req r) {
		Map<String, Object> u = r.need();
		Map<String, Object> b = r.st.find("bookings", r.s("booking_id"));
		if (b == null || i(b, "user_id") != i(u, "id")) {
			throw fail("预约不存在");
		}
		return bookingView(r.st, b);
	}

	/** The lessons of a teacher that can be booked (booking step 1). */
	private static Object bookingLessons(Req r) {
		r.need();
		Map<String, Object> t = r.st.find("teachers", r.s("teacher_id"));
		if (t == null) {
			throw fail("老师不存在");
		}
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> c : r.st.t("courses")) {
			if (Store.hasId(c, "teachers", i(t, "id"))) {
				l.add(obj("name", s(c, "name")));
			}
		}
		return obj("lessons", l);
	}

	// ---- the teacher's own record -----------------------------------------------------------------

	/** The logged-in teacher's record, in the shape of the teacher detail. */
	private static Object myInfo(Req r) {
		r.p.put("teacher_id", s(myTeacher(r), "id"));
		return showTeacher(r);
	}

	/** Saves the fields of the logged-in teacher's record that the detail shows; submit "1" sends none. */
	private static Object myRevise(Req r) {
		Map<String, Object> t = myTeacher(r);
		Map<String, Object> in = Store.map(r.p, "teacher");
		for (String k : new String[] { "img_url", "hour_price", "introduction", "lesson_time", "teach_age", "sex", "hobbies" }) {
			if (in.containsKey(k)) {
				t.put(k, in.get(k));
			}
		}
		if (in.containsKey("real_name")) {
			t.put("name", in.get("real_name"));
		}
		if (in.get("banner") instanceof List) {
			t.put("banners", in.get("banner"));
		}
		if (in.containsKey("areas")) {
			t.put("areas", new ArrayList<>(java.util.Arrays.asList(String.valueOf(in.get("areas")).split("[,，、]"))));
		}
		return Reply.ok("1".equals(r.s("submit")) ? "已提交审核" : "保存成功", "");
	}
}
