// Stand-in for the app's backend (stubs/server): art news — topics and subscriptions, posts
// (list, detail, write, edit, remove), favourites of posts, followed users and comments.
package backend;

import static backend.BackendServer.fail;
import static backend.Store.i;
import static backend.Store.list;
import static backend.Store.obj;
import static backend.Store.s;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;

/**
 * register binds each path to a handler, some through routeInt. Removing a post only sets its
 * deleted flag. After that, comment, update and the favourites list pass the post over, and
 * showPost answers with an empty shell for it. showPost adds one to accesses_count on each view
 * and sets cool at 100 or more. Favourite posts and followed users are listed in reverse table
 * order, because each match is inserted at the front of the list. subscribe rebuilds the user's
 * topics with fixed topics first, then the named ones without duplicates. myComments maps its
 * scope to a comment type and takes each comment's name from the matching teacher, post or course.
 */
final class NewsApi {

	private NewsApi() {
	}

	static void register(BackendServer s) {
		s.routeInt("/v1/topics/list", NewsApi::topics);
		s.route("/v1/topics/subscribe", NewsApi::subscribe);
		s.routeInt("/v1/topics/posts", NewsApi::topicPosts);
		s.routeInt("/v1/posts/show_post", NewsApi::showPost);
		s.route("/v1/posts/toggle_favorite", NewsApi::toggleFavorite);
		s.route("/v1/posts/comment", NewsApi::comment);
		s.route("/v1/posts/new_post", r -> write(r, false));
		s.route("/v1/posts/update_post", r -> write(r, true));
		s.route("/v1/posts/remove_post", NewsApi::remove);
		s.routeInt("/v1/posts/user_posts", NewsApi::userPosts);
		s.routeInt("/v1/users/my_posts", NewsApi::myPosts);
		s.routeInt("/v1/users/my_favorite_posts", NewsApi::favoritePosts);
		s.routeInt("/v1/users/my_favorite_users", NewsApi::followedUsers);
		s.routeInt("/v1/comments/get_comments", NewsApi::comments);
		s.routeInt("/v1/users/my_comments", NewsApi::myComments);
	}

	private static Map<String, Object> topicItem(Map<String, Object> t) {
		return obj("id", s(t, "id"), "name", s(t, "name"), "fix", Store.b(t, "fix") ? "1" : "0");
	}

	private static Object topics(Req r) {
		Map<String, Object> u = r.user();
		List<Object> all = new ArrayList<>(), mine = new ArrayList<>();
		for (Map<String, Object> t : r.st.t("topics")) {
			all.add(topicItem(t));
		}
		if (u != null && u.get("topics") instanceof List) {
			for (Object id : list(u, "topics")) {
				Map<String, Object> t = r.st.find("topics", ((Number) id).intValue());
				if (t != null) {
					mine.add(topicItem(t));
				}
			}
		}
		return obj("topics", all, "user_topics", mine);
	}

	/** topics: names joined with ","; locked ("fix") topics always stay first. */
	private static Object subscribe(Req r) {
		Map<String, Object> u = r.need();
		List<Object> ids = new ArrayList<>();
		for (Map<String, Object> t : r.st.t("topics")) {
			if (Store.b(t, "fix")) {
				ids.add((long) i(t, "id"));
			}
		}
		for (String name : r.s("topics").split(",")) {
			for (Map<String, Object> t : r.st.t("topics")) {
				if (s(t, "name").equals(name.trim()) && !ids.contains((long) i(t, "id"))) {
					ids.add((long) i(t, "id"));
				}
			}
		}
		u.put("topics", ids);
		return Reply.ok("订阅成功", null);
	}

	private static Map<String, Object> postPage(Req r, List<Map<String, Object>> posts, Map<String, Object> viewer) {
		int per = r.i("per_page", 12);
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> p : Store.page(posts, r.i("page", 1), per)) {
			items.add(r.st.postItem(p, viewer));
		}
		return obj("total_found", (long) posts.size(), "total_return", (long) items.size(), "page_count",
				(long) Store.pageCount(posts.size(), per), "posts", items);
	}

	private static Object topicPosts(Req r) {
		Map<String, Object> topic = r.st.find("topics", r.s("id"));
		if (topic == null) {
			throw fail("话题不存在");
		}
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> p : r.st.livePosts()) {
			if (Store.b(topic, "all") || i(p, "topic_id") == i(topic, "id")) {
				l.add(p);
			}
		}
		return postPage(r, l, r.user());
	}

	private static Map<String, Object> post(Req r) {
		Map<String, Object> p = r.st.find("posts", r.s("id"));
		if (p == null) {
			throw fail("帖子不存在");
		}
		return p;
	}

	private static Object showPost(Req r) {
		Map<String, Object> p = post(r);
		Map<String, Object> viewer = r.user();
		if (Store.b(p, "deleted")) {
			return obj("id", (long) i(p, "id"), "title", "", "content", "", "images", new ArrayList<>(), "comments",
					new ArrayList<>());
		}
		p.put("accesses_count", (long) i(p, "accesses_count") + 1);
		Map<String, Object> m = r.st.postItem(p, viewer);
		Map<String, Object> topic = r.st.find("topics", i(p, "topic_id"));
		m.remove("wrote_at");
		m.remove("topic_id");
		m.put("cool", i(p, "accesses_count") >= 100 ? 1L : 0L);
		m.put("topic", obj("id", s(topic, "id"), "name", s(topic, "name")));
		List<Object> comments = new ArrayList<>();
		for (Map<String, Object> c : r.st.commentsOn("Post", i(p, "id"))) {
			comments.add(r.st.commentItem(c));
		}
		m.put("comments", comments);
		List<String> imgs = Store.strings(p, "images");
		m.put("wx_params", r.st.wxParams(r.st.base + "/pages/post?id=" + s(p, "id"), s(p, "title"), s(p, "content"),
				imgs.isEmpty() ? "" : imgs.get(0)));
		return m;
	}

	private static Object toggleFavorite(Req r) {
		Map<String, Object> u = r.need();
		Map<String, Object> p = post(r);
		Map<String, Object> f = r.st.favorite(i(u, "id"), "Post", i(p, "id"));
		if (f != null) {
			r.st.t("favorites").remove(f);
			return Reply.ok("已取消收藏", null);
		}
		r.st.insert("favorites", obj("user_id", (long) i(u, "id"), "type", "Post", "target_id", (long) i(p, "id"),
				"created_at", Store.now()));
		return Reply.ok("收藏成功", null);
	}

	private static Object comment(Req r) {
		Map<String, Object> u = r.need();
		Map<String, Object> p = post(r);
		if (Store.b(p, "deleted")) {
			throw fail("帖子已删除");
		}
		if (r.s("comment").isEmpty()) {
			throw fail("请输入评论内容");
		}
		r.st.insert("comments", obj("user_id", (long) i(u, "id"), "type", "Post", "target_id", (long) i(p, "id"),
				"comment", r.s("comment"), "created_at", Store.now()));
		return Reply.ok("评论成功", null);
	}

	/** new_post and update_post (JSON body: title, content, topic_id, images[, id]). */
	private static Object write(Req r, boolean update) {
		Map<String, Object> u = r.need();
		if (r.s("title").isEmpty() && r.s("content").isEmpty()) {
			throw fail("请输入标题或内容");
		}
		Map<String, Object> topic = r.st.find("topics", r.s("topic_id"));
		if (topic == null) {
			throw fail("请选择话题");
		}
		List<Object> images = new ArrayList<>();
		for (Object o : r.l("images")) {
			images.add(String.valueOf(o));
		}
		Map<String, Object> p;
		if (update) {
			p = post(r);
			if (i(p, "user_id") != i(u, "id") || Store.b(p, "deleted")) {
				throw fail("只能修改自己的帖子");
			}
		} else {
			p = r.st.insert("posts", obj("user_id", (long) i(u, "id"), "created_at", Store.now(), "accesses_count", 0L));
		}
		p.put("title", r.s("title"));
		p.put("content", r.s("content"));
		p.put("topic_id", (long) i(topic, "id"));
		p.put("images", images);
		return Reply.ok(update ? "修改成功" : "发布成功", null);
	}

	private static Object remove(Req r) {
		Map<String, Object> u = r.need();
		Map<String, Object> p = post(r);
		if (i(p, "user_id") != i(u, "id")) {
			throw fail("只能删除自己的帖子");
		}
		p.put("deleted", true);
		return Reply.ok("删除成功", null);
	}

	private static List<Map<String, Object>> postsOf(Store st, int uid) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> p : st.livePosts()) {
			if (i(p, "user_id") == uid) {
				l.add(p);
			}
		}
		return l;
	}

	private static Object userPosts(Req r) {
		Map<String, Object> who = r.st.find("users", r.s("id"));
		if (who == null) {
			throw fail("用户不存在");
		}
		Map<String, Object> viewer = r.user();
		Map<String, Object> m = postPage(r, postsOf(r.st, i(who, "id")), viewer);
		m.put("user", r.st.postsUser(who, viewer));
		return m;
	}

	private static Object myPosts(Req r) {
		Map<String, Object> u = r.need();
		return postPage(r, postsOf(r.st, i(u, "id")), u);
	}

	private static Object favoritePosts(Req r) {
		Map<String, Object> u = r.need();
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> f : r.st.t("favorites")) {
			Map<String, Object> p = r.st.find("posts", i(f, "target_id"));
			if (i(f, "user_id") == i(u, "id") && "Post".equals(s(f, "type")) && p != null && !Store.b(p, "deleted")) {
				l.add(0, p);
			}
		}
		return postPage(r, l, u);
	}

	private static Object followedUsers(Req r) {
		Map<String, Object> u = r.need();
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> f : r.st.t("favorites")) {
			Map<String, Object> who = r.st.find("users", i(f, "target_id"));
			if (i(f, "user_id") == i(u, "id") && "User".equals(s(f, "type")) && who != null) {
				l.add(0, who);
			}
		}
		int per = r.i("per_page", 10);
		List<Object> users = new ArrayList<>();
		for (Map<String, Object> who : Store.page(l, r.i("page", 1), per)) {
			List<Object> posts = new ArrayList<>();
			for (Map<String, Object> p : postsOf(r.st, i(who, "id"))) {
				if (posts.size() < 3) {
					posts.add(r.st.postItem(p, u));
				}
			}
			users.add(obj("user", r.st.postsUser(who, u), "posts", posts));
		}
		return obj("page_count", (long) Store.pageCount(l.size(), per), "total_return", (long) users.size(),
				"total_found", (long) l.size(), "users", users);
	}

	private static Map<String, Object> commentPage(Req r, List<Map<String, Object>> l, List<Object> items) {
		int per = r.i("per_page", 12);
		return obj("total_found", (long) l.size(), "total_return", (long) items.size(), "page_count",
				(long) Store.pageCount(l.size(), per), "comments", items);
	}

	private static Object comments(Req r) {
		String type = r.s("commentable_type");
		List<Map<String, Object>> l = r.st.commentsOn(type, r.i("commentable_id", 0));
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> c : Store.page(l, r.i("page", 1), r.i("per_page", 12))) {
			items.add(r.st.commentItem(c));
		}
		return commentPage(r, l, items);
	}

	/** The caller's own comments; scope "template", "teacher", "post" or "" (all). name = what was commented. */
	private static Object myComments(Req r) {
		Map<String, Object> u = r.need();
		String scope = r.s("scope");
		String type = "template".equals(scope) ? "ArtLessonTemplate" : "teacher".equals(scope) ? "Teacher"
				: "post".equals(scope) ? "Post" : "";
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> c : r.st.t("comments")) {
			if (i(c, "user_id") == i(u, "id") && (type.isEmpty() || type.equals(s(c, "type")))) {
				l.add(c);
			}
		}
		l.sort((a, b) -> s(b, "created_at").compareTo(s(a, "created_at")));
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> c : Store.page(l, r.i("page", 1), r.i("per_page", 12))) {
			Map<String, Object> item = r.st.commentItem(c);
			String t = s(c, "type");
			Map<String, Object> target = r.st.find("Teacher".equals(t) ? "teachers" : "Post".equals(t) ? "posts"
					: "courses", i(c, "target_id"));
			item.put("name", "Post".equals(t) ? s(target, "title") : s(target, "name"));
			if (!"Post".equals(t)) {
				item.put("img_url", s(target, "img_url"));
			}
			items.add(item);
		}
		return commentPage(r, l, items);
	}
}
