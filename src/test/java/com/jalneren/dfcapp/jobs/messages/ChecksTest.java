/*
 * Triggers each mistake through the real chat screen, push receivers and H5 page, then checks the
 * exact toast or the absence of a notification. toastAfter() resets the recorded toasts, runs one
 * action and drains the main looper, so each assertion sees only the toast of its own step. Setup
 * clears AppManager's activities and logs user 1 in before the message centre is opened.
 */
package com.jalneren.dfcapp.jobs.messages;

import static com.jalneren.dfcapp.jobs.messages.MessagesTest.clickText;
import static com.jalneren.dfcapp.jobs.messages.MessagesTest.push;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.Backend;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.Ui;
import com.jalneren.dfcapp.app.home.Html5PageActivity;
import com.jalneren.dfcapp.app.message.MessageInfoActivity;
import com.jalneren.dfcapp.app.message.MessageMainActivity;
import com.jalneren.dfcapp.util.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The harmless mistakes the messages, push and H5 code checks for, and what each one shows. */
@RunWith(RobolectricTestRunner.class)
public class ChecksTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
		AppManager.getAppManager().finishAllActivity();
		Backend.login("13800000001", "123456");
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	private static String toastAfter(Runnable r) {
		ShadowToast.reset();
		r.run();
		// A toast shown from posted work appears only after the main looper has run.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void mistakes_showTheirMessages() {
		// chat: blank, spaces only, more than 200 characters
		MessageMainActivity centre = MessagesTest.openMessageCentre();
		Backend.waitUntil(() -> Ui.shows(centre, "王老师"));
		Ui.click(centre, "王老师");
		MessageInfoActivity chat = Ui.launch(MessagesTest.last(centre, MessageInfoActivity.class));
		View send = chat.findViewById(R.id.messageinfo_content_submit);
		assertEquals("发送内容不能为空", toastAfter(send::performClick));
		Ui.type(chat, R.id.messageinfo_content_edit, "   ");
		// An empty box and one of spaces only are refused with the same toast, so whitespace alone
		// counts as empty.
		assertEquals("发送内容不能为空", toastAfter(send::performClick));
		// The limit is enforced while typing: 201 characters raise the toast and the box keeps
		// 200, before any send.
		assertEquals("最多只能输入200个字", toastAfter(() -> Ui.type(chat, R.id.messageinfo_content_edit, "画".repeat(201))));
		assertEquals(200, ((EditText) chat.findViewById(R.id.messageinfo_content_edit)).length());

		// push: without custom content, or without a page, nothing is posted
		NotificationManager nm = (NotificationManager) App.getAPPContext().getSystemService(Context.NOTIFICATION_SERVICE);
		push("私教来了", "无附加内容", null);
		push("私教来了", "无页面", "{\"title\":\"x\"}");
		// Neither push posted anything, so the notification manager's list has size zero.
		assertEquals(0, shadowOf(nm).size());

		// H5: a push without url, my lessons without their page, a link without a number
		push("暑期艺术营", "报名开始啦", "{\"page\":\"Activities\",\"title\":\"暑期艺术营\"}");
		// This push has a page but no url, so opening its notification with id 1002 shows the
		// no-data toast instead of a page.
		assertEquals("未获取到数据", toastAfter(() -> Ui.launch(shadowOf(shadowOf(nm).getNotification(1002).contentIntent)
				.getSavedIntent())));
		Html5PageActivity page = H5Test.openFromPush("activity1", "暑期艺术营");
		// my lessons before the home data gave their page
		com.jalneren.dfcapp.util.LocalDataUtil.setValue(App.getAPPContext(), "MYLESSON_URL", "");
		assertEquals("加载失败,请重新加载!", toastAfter(() -> H5Test.follow(page, "sjll://courseList")));
		assertEquals("获取电话号码失败", toastAfter(() -> H5Test.follow(page, "sjll://telphone?telphone=")));
		// the same number link twice: the second confirm finds the number already dialled
		H5Test.follow(page, "sjll://telphone?telphone=13900000002");
		// The first dialog's view is kept before the second link opens another, since
		// getLatestDialog would then return only the second.
		View first = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		H5Test.follow(page, "sjll://telphone?telphone=13900000002");
		View second = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		clickText(first, "确定");
		assertEquals("无效号码", toastAfter(() -> clickText(second, "确定")));
	}
}
