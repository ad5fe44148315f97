/*
 * Holds the message centre and private chat tests, plus the helpers the other message tests
 * import: opening the centre, reading the last started intent, pushing as the XG service would,
 * clicking by text and posting forms to the Backend server. Another user's actions go through
 * otherPhone(), which logs that user in and makes one call. push() follows when the app should
 * hear of them. The chat test checks the screen, the local DbUtils cache and the backend together,
 * and ends by handing the chat's result back to the centre by hand.
 */
package com.jalneren.dfcapp.jobs.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.Backend;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.Ui;
import com.jalneren.dfcapp.app.dbmodel.MessageInoDbModel;
import com.jalneren.dfcapp.app.home.HomeActivity;
import com.jalneren.dfcapp.app.message.MessageInfoActivity;
import com.jalneren.dfcapp.app.message.MessageMainActivity;
import com.jalneren.dfcapp.model.MessageInfoModel;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J30 the message centre and J31 a private chat, from Home → My → 消息, logged in as student 1
 * whose seed holds a conversation with 王老师 (user 2) and notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		app = App.getAPPContext();
		Backend.login("13800000001", "123456");
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	/** Home → My tab → 消息: the message centre. */
	static MessageMainActivity openMessageCentre() {
		// Ui.myTab() yields Home on its My tab; the 消息 entry is clicked there, and the message
		// centre it starts is launched.
		HomeActivity home = Ui.myTab();
		home.findViewById(R.id.fragment_user_xiaoxi).performClick();
		return Ui.launch(last(home, MessageMainActivity.class));
	}

	/** The last Intent the activity started for the given screen. */
	static Intent last(Activity activity, Class<?> screen) {
		Intent found = null;
		// Drains every started intent and keeps the last match. The queue is empty afterwards, so
		// a second call for the same screen fails unless something new was started.
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;) {
			// Intents without a component, such as an implicit call intent, are skipped.
			if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
				found = i;
			}
		}
		assertTrue("no " + screen.getSimpleName() + " started", found != null);
		return found;
	}

	/** What another user's phone sends to the backend replacement: log in, then one call. */
	static String otherPhone(String cell, String pwd, String path, String... kv) throws Exception {
		// The password goes through the app's CryptoUtil.encrypt before the login post.
		String login = post("/v1/users/login", "cell", cell, "passwd", com.jalneren.dfcapp.util.CryptoUtil.encrypt(pwd));
		// (?s) lets the pattern span line breaks. If the reply holds no token, the pattern does
		// not match and replaceAll returns the whole reply, which is then sent as the token.
		String token = login.replaceAll("(?s).*\"token\":\"([^\"]+)\".*", "$1");
		// token and its value go in front of the caller's pairs, which keep their order; a kv of
		// length 4 gives an array of 6.
		String[] all = new String[kv.length + 2];
		all[0] = "token";
		all[1] = token;
		System.arraycopy(kv, 0, all, 2, kv.length);
		return post(path, all);
	}

	/**
	 * A push as the XG service hands it to the app: the host delivers the broadcast to the
	 * receivers the manifest declares for it (Robolectric registers no manifest receivers itself).
	 */
	static void push(String title, String content, String custom) {
		Context app = App.getAPPContext();
		// setPackage keeps the receiver query to this app's own receivers for the XG action.
		Intent push = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app.getPackageName());
		push.putExtra("title", title);
		push.putExtra("content", content);
		push.putExtra("custom_content", custom);
		// The manifest's receivers are found through the package manager, and each is created with
		// its no-arg constructor and called on the spot, so onReceive runs synchronously here.
		List<android.content.pm.ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(push, 0);
		// Fails if the manifest declares no receiver for the action.
		assertFalse(found.isEmpty());
		for (android.content.pm.ResolveInfo r : found) {
			try {
				((android.content.BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor()
						.newInstance()).onReceive(app, push);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		// Work the receivers posted to the main thread runs before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view showing exactly this text under root (or its nearest clickable parent). */
	static void clickText(View root, String text) {
		// find returns the first match in depth-first child order, so when two views show the same
		// text the earlier one is clicked.
		View v = find(root, text);
		assertTrue("no view shows " + text, v != null);
		// The walk climbs to the first clickable ancestor; if none is clickable, the topmost view
		// reached is clicked.
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View v, String text) {
		// Matches the whole text only; String.valueOf turns a null text into "null" rather than
		// throwing.
		if (v instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) v).getText()))) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** A form POST to the backend replacement; its reply body. */
	static String post(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		// kv is read as key, value pairs: keys go as they are and only values are URL-encoded, so
		// "a", "x y" gives a=x+y. An odd count fails on the last key.
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(Backend.server.address() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws IOException on an error status, so a failing call fails the test
		// instead of returning an error body.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** J30: conversations, then notifications (last_notice_ts kept), then a conversation deleted. */
	@Test
	public void messageCentre_listsConversationsAndNotifications_deletesConversation() throws Exception {
		MessageMainActivity centre = openMessageCentre();
		Backend.waitUntil(() -> Ui.shows(centre, "王老师") && Ui.shows(centre, "周六下午可以。"));
		// a new message from 王老师: its push makes the open list reload
		otherPhone("13900000002", "654321", "/v1/messages/send_user_msg", "dest_user_id", "1", "content", "下周也可以");
		// The message is stored at the backend before the push, so the reload the push triggers
		// can find it.
		push("王老师", "下周也可以", "{\"page\":\"UserMessage\",\"id\":\"2\",\"title\":\"王老师\"}");
		Backend.waitUntil(() -> Ui.shows(centre, "下周也可以"));

		centre.findViewById(R.id.activity_messagemain_tongzhiLinearLayout).performClick();
		Backend.waitUntil(() -> Ui.shows(centre, "新版本已发布，欢迎更新。"));
		assertTrue(Ui.shows(centre, "您的订单已支付成功。"));
		assertFalse(Ui.shows(centre, "周六下午可以。"));
		// Opening the notifications stores last_notice_ts through LocalDataUtil, so it is no
		// longer empty.
		assertFalse(LocalDataUtil.getValue(app, "last_notice_ts").isEmpty());

		centre.findViewById(R.id.activity_messagemain_sixinLinearLayout).performClick();
		ListView list = (ListView) centre.findViewById(R.id.messagemain_listview);
		// The position is getHeaderViewsCount() because the adapter of a ListView with headers
		// counts them first; that index is the first conversation.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.performLongClick();
		// The long press asks for confirmation in a dialog, and 确定 is clicked inside its window.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		Backend.waitUntil(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Ui.shows(centre, "下周也可以"));

		// the backend replacement keeps it deleted: a new visit finds no conversation
		MessageMainActivity again = openMessageCentre();
		Backend.waitUntil(() -> Ui.shows(again, "没有消息"));
	}

	/** The bubble row of the chat screen at a position: which side shows and its text. */
	static String bubble(MessageInfoActivity chat, int position) {
		ListView list = (ListView) chat.findViewById(R.id.messageinfo_listview);
		View row = list.getAdapter().getView(position, null, list);
		// layout1 is the other side's bubble and layout2 one's own; exactly one must be visible in
		// each row.
		boolean other = row.findViewById(R.id.messageuserinfolist_layout1).getVisibility() == View.VISIBLE;
		boolean mine = row.findViewById(R.id.messageuserinfolist_layout2).getVisibility() == View.VISIBLE;
		assertTrue(other != mine);
		int text = other ? R.id.messageuserinfolist_layout1_value : R.id.messageuserinfolist_layout2_value;
		return (other ? "他:" : "我:") + ((android.widget.TextView) row.findViewById(text)).getText();
	}

	/** The messages of user 1 with user 2 in the chat's local cache. */
	static int cached(DbUtils db) {
		try {
			// Rows are keyed "1_2", this user's id then the other's, the same key that the chat's
			// conversation record is found by.
			List<MessageInfoModel> l = db.findAll(Selector.from(MessageInfoModel.class).where("key", "=", "1_2"));
			return l.size();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static int count(MessageInfoActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.messageinfo_listview);
		// Returns zero until the chat sets an adapter, so waits can poll before the first load.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/**
	 * J31: a conversation row opens the chat with both sides' bubbles, kept in the local DbUtils
	 * store; a message sent shows at once and reaches 王老师; his replies come in on the push
	 * broadcast and on the next 30 s poll; a long press copies one; Back hands the last message to
	 * the list.
	 */
	@Test
	public void privateChat_sendReceiveCacheCopy() throws Exception {
		MessageMainActivity centre = openMessageCentre();
		Backend.waitUntil(() -> Ui.shows(centre, "周六下午可以。"));
		Ui.click(centre, "王老师");
		Intent open = last(centre, MessageInfoActivity.class);
		assertEquals("2", open.getStringExtra("destID"));
		MessageInfoActivity chat = Ui.launch(open);
		// The seed conversation holds two messages, one from each side.
		Backend.waitUntil(() -> count(chat) == 2);
		assertEquals("王老师", ((android.widget.TextView) chat.findViewById(R.id.bar_title)).getText().toString());
		assertEquals("我:王老师好，请问周末有空吗？", bubble(chat, 0));
		assertEquals("他:周六下午可以。", bubble(chat, 1));
		DbUtils db = DbUtils.create(app);
		assertEquals("王老师", db.findById(MessageInoDbModel.class, "1_2").other_name);
		assertEquals(2, cached(db));

		// send: shown at once, then confirmed by the backend replacement and cached
		Ui.type(chat, R.id.messageinfo_content_edit, "周六下午三点见");
		chat.findViewById(R.id.messageinfo_content_submit).performClick();
		// The sent bubble is checked without waiting, since it shows before the backend confirms.
		assertEquals("我:周六下午三点见", bubble(chat, 2));
		// The cache grows to three only once the backend has confirmed the send.
		Backend.waitUntil(() -> cached(db) == 3);
		// Reading the chat from the other user's side proves the message reached the backend.
		assertTrue(otherPhone("13900000002", "654321", "/v1/messages/get_user_msg", "other_id", "1").contains("周六下午三点见"));

		// 王老师 answers; the push reaches XGReciver, whose broadcast makes the open chat fetch it
		otherPhone("13900000002", "654321", "/v1/messages/send_user_msg", "dest_user_id", "1", "content", "好的，不见不散");
		push("王老师", "好的，不见不散", "{\"page\":\"UserMessage\",\"id\":\"2\",\"title\":\"王老师\"}");
		Backend.waitUntil(() -> count(chat) == 4);
		assertEquals("他:好的，不见不散", bubble(chat, 3));
		// and the next one on the 30 s poll
		otherPhone("13900000002", "654321", "/v1/messages/send_user_msg", "dest_user_id", "1", "content", "记得带画板");
		// Advancing the main looper clock by 30 s fires the chat's poll without any push.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Backend.waitUntil(() -> count(chat) == 5);
		assertEquals("他:记得带画板", bubble(chat, 4));

		// copy: long press a bubble, tap the copy bubble
		ListView list = (ListView) chat.findViewById(R.id.messageinfo_listview);
		// Position 4 is the fifth message, the polled reply, and the other side's text view in
		// that row is long-pressed.
		list.getAdapter().getView(4, null, list).findViewById(R.id.messageuserinfolist_layout1_value).performLongClick();
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.messageinfoactivity_copy_item_imageview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard holds the bubble's text alone, without the side prefix that bubble() adds.
		assertEquals("记得带画板", clip.getPrimaryClip().getItemAt(0).getText().toString());

		// Back: the last message goes back to the conversation row
		chat.onBackPressed();
		// Robolectric does not deliver results between activities by itself, so the chat's code
		// and result intent are handed to the centre together with the intent that opened the
		// chat.
		assertEquals(34, shadowOf(chat).getResultCode());
		shadowOf(centre).receiveResult(open, 34, shadowOf(chat).getResultIntent());
		assertTrue(Ui.shows(centre, "记得带画板"));
	}
}
