package com.jalneren.dfcapp.jobs.messages;

import static com.jalneren.dfcapp.jobs.messages.MessagesTest.clickText;
import static com.jalneren.dfcapp.jobs.messages.MessagesTest.post;
import static com.jalneren.dfcapp.jobs.messages.MessagesTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.Backend;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.Ui;
import com.jalneren.dfcapp.app.home.Html5PageActivity;
import com.jalneren.dfcapp.app.message.MessageInfoActivity;
import com.jalneren.dfcapp.app.pay.MyCourseOrderDetailActivity;
import com.jalneren.dfcapp.app.teacher.TeacherInfoActivity;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J52: the H5 activity page opened from an "Activities" push: the page URL with the app's
 * parameters, the activity's info, login, favourite, and its sjll:// links.
 */
@RunWith(RobolectricTestRunner.class)
public class H5Test {

	private Context app;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		app = App.getAPPContext();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	/** Taps the notification of an "Activities" push for a page of the backend replacement. */
	static Html5PageActivity openFromPush(String page, String title) {
		// The page is served by the Backend server, so the push's url points back at its /pages/
		// path.
		String url = Backend.server.address() + "/pages/" + page;
		push(title, "报名开始啦", "{\"page\":\"Activities\",\"id\":\"\",\"title\":\"" + title + "\",\"url\":\"" + url + "\"}");
		// The notification is looked up by id 1002, and launching the saved intent of its content
		// PendingIntent takes the place of tapping it.
		Notification n = shadowOf((NotificationManager) App.getAPPContext().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1002);
		return Ui.launch(shadowOf(n.contentIntent).getSavedIntent());
	}

	static WebView web(Html5PageActivity page) {
		return (WebView) page.findViewById(R.id.html5page_webview);
	}

	/** The page follows a link, as its WebView asks its client. */
	static void follow(Html5PageActivity page, String url) {
		WebViewClient client = shadowOf(web(page)).getWebViewClient();
		// shouldOverrideUrlLoading is called directly, as the WebView would call it for a link.
		// Idling afterwards lets anything the call posted run before the caller checks.
		client.shouldOverrideUrlLoading(web(page), url);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void activityPage_loginFavouriteAndLinks() throws Exception {
		Html5PageActivity page = openFromPush("activity1", "暑期艺术营");
		String base = Backend.server.address() + "/pages/activity1";
		String uni = LocalDataUtil.getValue(app, "UNI_CODE");
		// Before login the app appends app, app_type, app_version and uni_code to the page URL,
		// taking the version and the code from the app itself.
		assertEquals(base + "?app=1&app_type=android&app_version=" + App.getVersionName() + "&uni_code=" + uni,
				shadowOf(web(page)).getLastLoadedUrl());

		// sjll://login: the login screen, then the page reloads with the user and shows the points
		follow(page, "sjll://login");
		// The login screen's intent is taken from what the page started, so that its result can be
		// fed back below.
		Intent login = MessagesTest.last(page, LoginActivity.class);
		Backend.login("13800000001", "123456");
		LocalDataUtil.setValue(app, "POINT_TAG", "");
		// Feeding the login screen's result back with request code 1 makes the page reload, with
		// user_id and token now appended to the URL.
		shadowOf(page).receiveResult(login, 1, new Intent());
		String token = LocalDataUtil.getValue(app, "USER_TOKEN");
		assertTrue(shadowOf(web(page)).getLastLoadedUrl().endsWith("&user_id=1&token=" + token));
		Backend.waitUntil(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		assertTrue(Ui.texts(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView()).toString().contains("65"));

		// favourite: kept at the backend replacement for this user
		Ui.click(page, "收藏");
		Backend.waitUntil(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
		// The favourite is checked through the backend's own activity query for this user and page
		// URL, not only through the toast.
		assertTrue(post("/v1/activities/get_activity", "user_id", "1", "token", token, "main_url", base)
				.contains("\"had_favorited\":\"1\""));

		// the app's links
		follow(page, "sjll://teacher/1");
		assertEquals("1", MessagesTest.last(page, TeacherInfoActivity.class).getStringExtra("id"));
		follow(page, "sjll://letter?user_id=2&name=王老师");
		Intent letter = MessagesTest.last(page, MessageInfoActivity.class);
		assertEquals("2", letter.getStringExtra("destID"));
		assertEquals("王老师", letter.getStringExtra("name"));
		follow(page, "sjll://order/12");
		assertEquals("12", MessagesTest.last(page, MyCourseOrderDetailActivity.class).getStringExtra("orderid"));
		follow(page, "sjll://telphone?telphone=13900000002&ms=%E6%8B%A8%E6%89%93%E8%80%81%E5%B8%88%E7%94%B5%E8%AF%9D%EF%BC%9F");
		// The ms parameter supplies the confirm dialog's text, which the next assertion reads.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(Ui.shows(dialog, "拨打老师电话？"));
		clickText(dialog, "确定");
		// Confirming starts ACTION_CALL with a tel: URI holding the number from the link.
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000002", call.getDataString());
		// Cleared first so that the wait below sees the request this link makes, not an older one.
		WXAPIFactory.lastRequest = null;
		follow(page, "sjll://sharefriend?title=%E6%9A%91%E6%9C%9F&desc=%E4%BD%93%E9%AA%8C%E8%AF%BE&imgUrl="
				+ Backend.server.address() + "/files/seed/a1.png&link=" + base);
		Backend.waitUntil(() -> WXAPIFactory.lastRequest != null);
		SendMessageToWX.Req share = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
		// A friend share goes to the WeChat session scene and takes its title from the link's
		// title parameter.
		assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);
		assertEquals("暑期", share.message.title);

		// another page of the site: loaded with the user, and its info hides the share button
		follow(page, Backend.server.address() + "/pages/activity2");
		assertTrue(shadowOf(web(page)).getLastLoadedUrl().contains("/pages/activity2?app=1&app_type=android"));
		assertTrue(shadowOf(web(page)).getLastLoadedUrl().endsWith("&user_id=1&token=" + token));
		// That page's info arrives after loading and turns the share button GONE, hence the wait.
		Backend.waitUntil(() -> page.findViewById(R.id.html5page_share).getVisibility() == View.GONE);
		assertFalse(Ui.shows(page, "分享"));
	}
}
