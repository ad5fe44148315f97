/*
 * Sends pushes through MessagesTest.push into XGReciver and checks the notifications it posts, the
 * broadcasts it sends, and the screens that tapping those notifications opens. setUp starts the
 * backend, closes any screens left open, takes a shadow of the notification manager and logs in a
 * student, and tearDown stops the backend, so each test starts from the same seeded state. The
 * page helper builds the JSON that a push carries, while tap and broadcast read back what the
 * receiver produced. Notifications stay posted for the whole test, so the switch checks cancel or
 * clear the earlier ones before counting.
 */
package com.jalneren.dfcapp.jobs.messages;

import static com.jalneren.dfcapp.jobs.messages.MessagesTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.Backend;
import com.jalneren.dfcapp.Ui;
import com.jalneren.dfcapp.app.home.HomeActivity;
import com.jalneren.dfcapp.app.home.Html5PageActivity;
import com.jalneren.dfcapp.app.message.MessageInfoActivity;
import com.jalneren.dfcapp.app.message.MessageMainActivity;
import com.jalneren.dfcapp.broadcast.XGReciver;
import com.jalneren.dfcapp.util.AppManager;
import com.jalneren.dfcapp.util.LocalDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * J06: a push through the XG stand-in reaches the manifest's XGReciver, which posts a notification
 * (and a broadcast) per page type as the push switches allow; tapping one opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Application context, used for system services, LocalDataUtil switches and the shadow
	 * application's broadcast log.
	 */
	private Context app;
	/**
	 * Shadow of the notification manager, taken once in setUp; every assertion on posted
	 * notifications reads from it.
	 */
	private ShadowNotificationManager bar;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		app = App.getAPPContext();
		// no screen of an earlier run is still open
		AppManager.getAppManager().finishAllActivity();
		bar = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		Backend.login("13800000001", "123456");
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	/**
	 * Builds the push's JSON by plain concatenation with no escaping, so the values must not
	 * contain quotes or backslashes; for example page("Home", "", "", "") gives
	 * {"page":"Home","id":"","title":"","url":""}.
	 */
	private static String page(String page, String id, String title, String url) {
		return "{\"page\":\"" + page + "\",\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"url\":\"" + url + "\"}";
	}

	/**
	 * Returns the Intent saved inside the notification's content PendingIntent, which is what a
	 * tap would start; nothing is actually launched.
	 */
	private static Intent tap(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	/**
	 * Scans every broadcast the application has sent during the test, so it is true if any earlier
	 * push sent the action, not only the latest one.
	 */
	private boolean broadcast(String action) {
		for (Intent i : shadowOf((android.app.Application) app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void pushPerPageType_notifiesAndBroadcasts_tapOpensScreen() {
		String url = Backend.server.address() + "/pages/activity1";
		push("暑期艺术营", "报名开始啦", page("Activities", "1", "暑期艺术营", url));
		push("系统通知", "新版本已发布", page("SystemMessage", "", "", ""));
		push("王老师", "周六下午可以。", page("UserMessage", "2", "王老师", ""));
		// Read just before the Home push, so the check below can confirm that this push raised the
		// counter by exactly one and used the new value as its notification id.
		int before = XGReciver.msgNum;
		push("私教来了", "欢迎回来", page("Home", "", "", ""));

		// Each page type posts under a fixed id, as the assertions show: Activities at 1002,
		// SystemMessage at 1001 and UserMessage at 1000.
		Notification activity = bar.getNotification(1002);
		assertEquals("暑期艺术营", activity.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("报名开始啦", activity.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(Html5PageActivity.class.getName(), tap(activity).getComponent().getClassName());
		assertEquals(url, tap(activity).getStringExtra("url"));
		assertEquals(MessageMainActivity.class.getName(), tap(bar.getNotification(1001)).getComponent().getClassName());
		assertTrue(broadcast("com.jalneren.dfcapp.SystemMessage"));
		Intent chat = tap(bar.getNotification(1000));
		assertEquals(MessageInfoActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("destID"));
		assertTrue(broadcast("com.jalneren.dfcapp.UserMessage"));
		assertEquals(before + 1, XGReciver.msgNum);
		// The Home notification is looked up by the counter's current value, which is the id it
		// was posted under.
		assertEquals(HomeActivity.class.getName(), tap(bar.getNotification(XGReciver.msgNum)).getComponent().getClassName());
		// Four pushes leave four notifications, so no push replaced another type's notification.
		assertEquals(4, bar.size());

		// tapping: the chat opens with 王老师's messages; the message centre clears the bar
		MessageInfoActivity info = Ui.launch(chat);
		// The chat screen loads its messages from the backend, so the test waits for the pushed
		// text to appear instead of checking it at once.
		Backend.waitUntil(() -> Ui.shows(info, "周六下午可以。"));
		Html5PageActivity page = Ui.launch(tap(activity));
		assertEquals("暑期艺术营", ((android.widget.TextView) page.findViewById(com.jalneren.dfcapp.R.id.html5page_title)).getText().toString());
		// Opening the SystemMessage notification's screen clears the whole bar, which the zero
		// count below confirms.
		Ui.launch(tap(bar.getNotification(1001)));
		assertEquals(0, bar.size());

		// the push switches, each alone: RECEIVE_MSG off posts only the user message, RECEIVE_USER_MSG off all but it
		AppManager.getAppManager().finishAllActivity();
		// The switches are stored with LocalDataUtil and take effect on the very next pushes, so
		// nothing else has to be restarted here.
		LocalDataUtil.setBoolValue(app, "RECEIVE_MSG", false);
		pushThree(url);
		assertNull(bar.getNotification(1002));
		assertNull(bar.getNotification(1001));
		// Only id 1000 is present, and it carries the newest chat text rather than the earlier
		// one.
		assertEquals("在吗", bar.getNotification(1000).extras.getString(Notification.EXTRA_TEXT));
		assertEquals(1, bar.size());
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// The bar was emptied just before this line so the second count sees only the new pushes,
		// and RECEIVE_MSG is turned back on so that each switch is tested alone.
		LocalDataUtil.setBoolValue(app, "RECEIVE_MSG", true);
		LocalDataUtil.setBoolValue(app, "RECEIVE_USER_MSG", false);
		pushThree(url);
		assertNull(bar.getNotification(1000));
		assertEquals("报名开始啦", bar.getNotification(1002).extras.getString(Notification.EXTRA_TEXT));
		assertEquals("新版本已发布", bar.getNotification(1001).extras.getString(Notification.EXTRA_TEXT));
		assertEquals(2, bar.size());
	}

	/**
	 * One push for each type the switches govern; Home is left out because its id moves with the
	 * counter.
	 */
	private void pushThree(String url) {
		push("暑期艺术营", "报名开始啦", page("Activities", "1", "暑期艺术营", url));
		push("系统通知", "新版本已发布", page("SystemMessage", "", "", ""));
		push("王老师", "在吗", page("UserMessage", "2", "王老师", ""));
	}
}
