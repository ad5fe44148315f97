/*
 * Starts screens directly by Intent and drives them with clicks, typed text and dialog taps, then
 * checks both what the screens show and what the Backend stored, read back through
 * SettingsTest.stored. Each test starts the backend and logs in as the account its case needs,
 * either the student or the teacher, and tearDown stops the backend. row finds a laid-out list
 * row, tap and find click a view by its exact text, and pick fills a selector dialog. returnTo
 * hands a finished screen's result back to its caller before the list is checked for the change.
 */
package com.jalneren.dfcapp.jobs.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.Backend;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.Ui;
import com.jalneren.dfcapp.app.infochange.InfoChangeActivity;
import com.jalneren.dfcapp.app.infochange.InfoChangeH5Activity;
import com.jalneren.dfcapp.app.message.MessageInfoActivity;
import com.jalneren.dfcapp.app.need.NeedInfoActivity;
import com.jalneren.dfcapp.app.need.NeedInfoEditActivity;
import com.jalneren.dfcapp.app.setting.AboutMeActivity;
import com.jalneren.dfcapp.app.setting.AppStoreActivity;
import com.jalneren.dfcapp.app.setting.ShareAppActivity;
import com.jalneren.dfcapp.app.teacher.TeacherInfoActivity;
import com.jalneren.dfcapp.app.user.MyNeedListActivity;
import com.jalneren.dfcapp.app.user.RZActivity;
import com.jalneren.dfcapp.model.WXParamsModel;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * L01 the requirement board, L05 apply to become a teacher, L06 the teacher-info change request,
 * L10 about, L11 recommended apps, L12 the share-app page: screens that nothing in the app opens,
 * so each is started by an Intent as the host would (they are declared in the manifest).
 */
@RunWith(RobolectricTestRunner.class)
public class BoardAndPagesTest {

	/**
	 * Application context, used to build Intents and to read the CanApply value and package info.
	 */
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

	static <T extends Activity> T start(Class<T> screen) {
		return Ui.launch(new Intent(App.getAPPContext(), screen));
	}

	/** The row of a list that shows the text. */
	static View row(ListView list, String text) {
		// Idling first lays the rows out; only children currently attached are searched, so a row
		// scrolled out of view is not found and the method throws AssertionError naming the text.
		shadowOf(Looper.getMainLooper()).idle();
		for (int k = 0; k < list.getChildCount(); k++) {
			if (Ui.shows(list.getChildAt(k), text)) {
				return list.getChildAt(k);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Clicks the view under root that shows exactly this text (or its nearest clickable parent). */
	static void tap(View root, String text) {
		View v = find(root, text);
		// The text must be present: if find returns null, this loop fails. Otherwise it climbs
		// from a plain label up to the nearest clickable ancestor, such as a row or a checkable
		// option.
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View v, String text) {
		// The match is exact, so 徐汇区 does not match 徐汇区、静安区.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// Depth-first over children in order, and the first match wins; the instanceof test in the
		// condition guards the cast for leaf views.
		for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
			View f = find(((ViewGroup) v).getChildAt(k), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Opens the selector of a form row, picks the options and confirms. */
	static void pick(Activity a, int rowId, String... options) {
		// Idling shows the dialog so that getLatestDialog returns it; each option is tapped in
		// order, which ticks several options in a multi-choice selector, and dialog_neededit_ok
		// confirms.
		a.findViewById(rowId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		for (String o : options) {
			tap(d.getWindow().getDecorView(), o);
		}
		d.findViewById(R.id.dialog_neededit_ok).performClick();
	}

	@Test
	public void l01_myRequirements_publishEditClose() {
		Backend.login("13800000001", "123456");
		final MyNeedListActivity list = start(MyNeedListActivity.class);
		Backend.waitUntil(() -> Ui.shows(list, "钢琴"));
		// 我要寻: a new requirement with the basic-data selectors
		Ui.click(list, "我要寻");
		final NeedInfoEditActivity edit = Ui.launch(Ui.next(list));
		Ui.type(edit, R.id.neededit_item_value1, "书法");
		pick(edit, R.id.neededit_item_layout2, "徐汇区", "黄浦区");
		pick(edit, R.id.neededit_item_layout3, "周末晚上");
		pick(edit, R.id.neededit_item_layout4, "男");
		pick(edit, R.id.neededit_item_layout5, "5年以上");
		pick(edit, R.id.neededit_item_layout6, "100-200元");
		Ui.type(edit, R.id.neededit_item_value7, "想学楷书");
		Ui.click(edit, "发布");
		Backend.waitUntil(() -> edit.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		returnTo(list, edit);
		Backend.waitUntil(() -> Ui.shows(list, "书法"));
		// Index 2 is the entry after the first two, which is the one just published.
		Map<String, Object> q = SettingsTest.stored("requirements").get(2);
		// The fields are joined with | here; the areas field contributes 徐汇区|黄浦区, so the two areas
		// picked above show up as two parts of the expected string.
		assertEquals("书法|徐汇区|黄浦区|周末晚上|男|5年以上|100-200元|想学楷书", q.get("subject") + "|" + q.get("areas") + "|"
				+ q.get("lesson_time") + "|" + q.get("sex") + "|" + q.get("year_range") + "|" + q.get("price_range") + "|"
				+ q.get("description"));

		// edit 钢琴: its form comes filled, the row shows the change
		ListView rows = (ListView) list.findViewById(R.id.myneedlistactivity_listview);
		View piano = row(rows, "钢琴");
		piano.findViewById(R.id.myneedlistactivity_tag1Imageview).performClick();
		piano.findViewById(R.id.myneedlistactivityadapter_editImageView).performClick();
		// Built with a controller so that its lifecycle can be driven below.
		ActivityController<NeedInfoEditActivity> changing = Robolectric.buildActivity(NeedInfoEditActivity.class, Ui.next(list)).setup();
		final NeedInfoEditActivity change = changing.get();
		assertTrue(Ui.shows(change, "徐汇区、静安区") && Ui.shows(change, "孩子7岁，零基础。"));
		Ui.type(change, R.id.neededit_item_value1, "钢琴陪练");
		// leaving the app for a moment keeps the change
		changing.pause().stop().restart().resume();
		assertTrue(Ui.shows(change, "钢琴陪练"));
		Ui.click(change, "发布");
		Backend.waitUntil(() -> change.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		returnTo(list, change);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Ui.shows(list, "钢琴陪练"));
		// The edit changed the seeded entry at index 0 rather than adding a new one.
		assertEquals("钢琴陪练", SettingsTest.stored("requirements").get(0).get("subject"));

		// close 书法
		View calligraphy = row(rows, "书法");
		calligraphy.findViewById(R.id.myneedlistactivity_tag1Imageview).performClick();
		calligraphy.findViewById(R.id.myneedlistactivityadapter_deleteImageView).performClick();
		// dialog_yes_no_l confirms closing the requirement.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_no_l).performClick();
		Backend.waitUntil(() -> "关闭成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Ui.shows(list, "书法"));
		// The closed requirement is kept in the store with status 3 instead of being removed.
		assertEquals("3", SettingsTest.stored("requirements").get(2).get("status"));
	}

	@Test
	public void l01_teacherContactsAndFavourites_studentEarnsPoints() {
		Backend.login("13900000002", "654321");
		Intent open = new Intent(app, NeedInfoActivity.class).putExtra("requirement_id", "1");
		final NeedInfoActivity detail = Ui.launch(open);
		// The teacher opens requirement 1 by id; at first no teacher is in contact with it.
		Backend.waitUntil(() -> Ui.shows(detail, "钢琴"));
		assertTrue(Ui.shows(detail, "小明同学") && Ui.shows(detail, "上课区域：徐汇区、静安区")
				&& Ui.shows(detail, "0名私教正在联系") && Ui.shows(detail, "孩子7岁，零基础。"));
		detail.findViewById(R.id.needinfo_collect).performClick();
		Backend.waitUntil(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.needinfo_sendmsg).performClick();
		// Sending a message starts the chat only after a reply, so the test waits for the start.
		Backend.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent chat = Ui.next(detail);
		assertEquals(MessageInfoActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("1", chat.getStringExtra("destID"));
		// the favourite was kept: the detail shows it again
		final NeedInfoActivity again = Ui.launch(open);
		// The contact count rose from 0 to 1, and the collect button uses the filled drawable, so
		// the favourite was kept.
		Backend.waitUntil(() -> Ui.shows(again, "1名私教正在联系"));
		assertEquals(R.drawable.teacherinfo_collect_y,
				shadowOf(again.findViewById(R.id.needinfo_collect).getBackground()).getCreatedFromResId());

		// the student found a teacher: points
		Backend.login("13800000001", "123456");
		final MyNeedListActivity list = start(MyNeedListActivity.class);
		Backend.waitUntil(() -> Ui.shows(list, "1名私教正在联系"));
		View piano = row((ListView) list.findViewById(R.id.myneedlistactivity_listview), "钢琴");
		TextView claim = (TextView) piano.findViewById(R.id.myneedlistactivity_clickgetcredit_TextView);
		assertEquals("已经找到私教,点击后有积分哦", claim.getText().toString());
		claim.performClick();
		Backend.waitUntil(() -> "获取积分成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Ui.shows(list, "你已经找到私教,获取10积分"));
		List<Map<String, Object>> points = SettingsTest.stored("points");
		// The newest points entry gives user 1 ten points.
		assertEquals("1 10", points.get(points.size() - 1).get("user_id") + " " + points.get(points.size() - 1).get("point"));
		// a row opens its detail
		piano.performClick();
		assertEquals("1", Ui.next(list).getStringExtra("requirement_id"));
	}

	@Test
	public void l05_applyToBecomeTeacher() {
		Backend.login("13800000001", "123456");
		final RZActivity a = start(RZActivity.class);
		Ui.type(a, R.id.rz_name, "张小明");
		Ui.type(a, R.id.rz_class, "素描");
		Ui.click(a, "提交");
		Backend.waitUntil(() -> a.isFinishing());
		assertTrue(Ui.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您的私教申请已提交成功"));
		// A successful application stores CanApply as 1 locally.
		assertEquals(1, LocalDataUtil.getIntValue(app, "CanApply", 0));
		List<Map<String, Object>> l = SettingsTest.stored("applications");
		assertEquals("1 张小明 素描", l.get(l.size() - 1).get("user_id") + " " + l.get(l.size() - 1).get("name") + " "
				+ l.get(l.size() - 1).get("subject"));
	}

	@Test
	public void l06_teacherInfoChange_andItsH5Page() {
		Backend.login("13900000002", "654321");
		final InfoChangeActivity a = start(InfoChangeActivity.class);
		// The change type is picked by its text before submitting.
		Ui.click(a, "其他信息变更");
		a.findViewById(R.id.activity_infochange_submit).performClick();
		Backend.waitUntil(() -> a.isFinishing());
		assertEquals("已提交", ShadowToast.getTextOfLatestToast());
		List<Map<String, Object>> l = SettingsTest.stored("feedbacks");
		// The feedback is stored for the teacher's user id 2 with the purpose teacher_info_change.
		assertEquals("2 teacher_info_change 其他信息变更", l.get(l.size() - 1).get("user_id") + " "
				+ l.get(l.size() - 1).get("purpose") + " " + l.get(l.size() - 1).get("content"));

		// the H5 page: the app's parameters on the page's own host, its sjll:// links
		String url = Backend.server.address() + "/pages/teacher";
		InfoChangeH5Activity h5 = Ui.launch(new Intent(app, InfoChangeH5Activity.class).putExtra("url", url));
		WebView web = (WebView) h5.findViewById(R.id.infochangeh5_webview);
		String loaded = shadowOf(web).getLastLoadedUrl();
		// The app's parameters are appended to the page's own URL, beginning with ?&app=1, and the
		// teacher's user id and token come after them.
		assertTrue(loaded, loaded.startsWith(url + "?&app=1&app_type=android&app_version=") && loaded.contains("&user_id=2&token="));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sjll://teacher/1"));
		Intent teacher = Ui.next(h5);
		assertEquals(TeacherInfoActivity.class.getName() + " 1", teacher.getComponent().getClassName() + " " + teacher.getStringExtra("id"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sjll://backtomy");
		assertTrue(h5.isFinishing() && shadowOf(h5).getResultCode() == 14);
	}

	@Test
	public void l10_about() {
		// The version name is set before the screen starts, so the screen shows it with a v
		// prefix.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3.4";
		AboutMeActivity about = start(AboutMeActivity.class);
		assertTrue(Ui.shows(about, "v2.3.4") && Ui.shows(about, "021-00000000"));
		Ui.click(about, "021-00000000");
		// Confirming the dialog starts a dial Intent whose data is the tel: URI of the shown
		// number.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_no_l).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:021-00000000", Ui.next(about).getDataString());
	}

	@Test
	public void l11_recommendedApps() {
		Backend.login("13800000001", "123456");
		final AppStoreActivity apps = start(AppStoreActivity.class);
		Backend.waitUntil(() -> Ui.shows(apps, "艺术课堂"));
		assertTrue(Ui.shows(apps, "画室助手"));
	}

	@Test
	public void l12_shareAppPage() {
		WXParamsModel model = new WXParamsModel();
		model.url = Backend.server.address() + "/pages/about";
		model.title = "私教来了";
		model.subtitle = "遇见更好的自己";
		ShareAppActivity a = Ui.launch(new Intent(app, ShareAppActivity.class).putExtra("model", model));
		assertFalse(Ui.shows(a, "收藏"));
		Ui.click(a, "分享");
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
		// The first grid item is the WeChat chat target, giving the session scene.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("私教来了 遇见更好的自己 " + model.url, req.message.title + " " + req.message.description + " "
				+ ((WXWebpageObject) req.message.mediaObject).webpageUrl);
	}

	/** Hands the finished screen's result to the screen that asked for it, as the host does. */
	static void returnTo(Activity caller, Activity finished) {
		// Passes the finished screen's own Intent, result code and result Intent to the caller's
		// shadow, so the caller's onActivityResult runs with what the finished screen set.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}
}
