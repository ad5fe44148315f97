/*
 * Checks the settings screens of the My tab, plus its feedback and customer-service rows, by
 * driving the app's activities under Robolectric against Backend, which setUp starts and logs into
 * as student 1 and tearDown stops. Each test reaches a screen as a user would: Ui.click on a
 * label, Ui.next to take the Intent that click started, and Ui.launch to build that activity. It
 * then presses views and dialog buttons, idles the main looper so posted work runs, and reads the
 * outcome from toasts, saved preferences, the local database, started Intents, broadcasts or the
 * backend's tables.
 */
package com.jalneren.dfcapp.jobs.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.Backend;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.Ui;
import com.jalneren.dfcapp.app.dbmodel.JsonModel;
import com.jalneren.dfcapp.app.home.HomeActivity;
import com.jalneren.dfcapp.app.need.NeedInfoActivity;
import com.jalneren.dfcapp.app.need.NeedInfoEditActivity;
import com.jalneren.dfcapp.app.setting.SettingMainActivity;
import com.jalneren.dfcapp.app.setting.SuggestActivity;
import com.jalneren.dfcapp.app.teacher.TeacherOrderListActivity;
import com.jalneren.dfcapp.app.user.RZActivity;
import com.jalneren.dfcapp.config.Config;
import com.jalneren.dfcapp.service.MyDownLoadService;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J45–J51: Home → My → 设置 (and the My tab's 意见反馈 and 联系客服), logged in as student 1. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Application context from App, read after Backend.start; used for preferences, receivers,
	 * files and system services.
	 */
	private Context app;

	@Before
	public void setUp() throws Exception {
		// Started first because the login below goes through it.
		Backend.start();
		app = App.getAPPContext();
		// Each test begins logged in as student 1; harmlessMistakes later switches to teacher 1.
		Backend.login("13800000001", "123456");
	}

	@After
	public void tearDown() {
		// Pairs with Backend.start so every test gets its own running backend.
		Backend.stop();
	}

	static HomeActivity myTab() {
		return Ui.myTab();
	}

	/** Home → My → 设置. */
	static SettingMainActivity settings() {
		// Ui.next(home) returns the Intent that the click on 设置 started, and Ui.launch builds the
		// activity from it, so the result is a live settings screen.
		HomeActivity home = myTab();
		Ui.click(home, "设置");
		return Ui.launch(Ui.next(home));
	}

	@Test
	public void j45_pushSwitches() {
		SettingMainActivity s = settings();
		// The box of the 消息推送 row; it starts checked because nothing has turned pushes off yet.
		CheckBox push = (CheckBox) s.findViewById(R.id.setting_item_11_checkbox);
		assertTrue(push.isChecked());
		Ui.click(s, "消息推送");
		// assertFalse on an "or" needs both parts false: the box is cleared, and RECEIVE_MSG was
		// saved as false, since the default of true would fail if nothing had been saved.
		assertFalse(push.isChecked() || LocalDataUtil.getBoolValue(app, "RECEIVE_MSG", true));
		// Turning pushes off also drops the app's push tag from XGPushManager's tag set.
		assertFalse(XGPushManager.tags.contains(Config.PUSH_TAG));
		Ui.click(s, "消息推送");
		// With false as the default, only a saved true passes, and the tag must be back.
		assertTrue(LocalDataUtil.getBoolValue(app, "RECEIVE_MSG", false) && XGPushManager.tags.contains(Config.PUSH_TAG));
		Ui.click(s, "私信推送");
		// The 私信推送 row saves RECEIVE_USER_MSG; a default of true makes a missing key fail.
		assertFalse(LocalDataUtil.getBoolValue(app, "RECEIVE_USER_MSG", true));
		// the switches show what was saved
		assertFalse(((CheckBox) settings().findViewById(R.id.setting_item_12_checkbox)).isChecked());
	}

	@Test
	public void j46_checkVersion_downloadThroughService() {
		// Storage must read as mounted, or the download service stops at once (harmlessMistakes
		// checks that path).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingMainActivity s = settings();
		Ui.click(s, "版本更新");
		// The dialog appears only after the version reply arrives, so the wait first checks that a
		// dialog exists; 9.9.0 is the version Backend reports as the newest.
		Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& Ui.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更新版本（9.9.0）"));
		assertTrue(Ui.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新增艺术资讯话题订阅"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_download).performClick();
		// Runs the click's posted work so the service start is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(s).getNextStartedService();
		// The url extra is Backend's address with /downloads/dfcapp.apk appended.
		assertEquals(Backend.server.address() + "/downloads/dfcapp.apk", start.getStringExtra("url"));

		// the host starts the service: it downloads the file through the xUtils stand-in, then checks
		// that the package is this app signed alike; the replacement's update package is not
		final List<String> said = new ArrayList<String>();
		// Records each broadcast as its action minus the package prefix, then its value extra. For
		// example, the package name plus .Start, with value 下载开始..., becomes .Start:下载开始....
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				said.add(i.getAction().substring(app.getPackageName().length()) + ":" + i.getStringExtra("value"));
			}
		}, filter(".Start", ".Success", ".Fail"));
		// Builds the service from the recorded Intent and delivers it with flags 0 and start id 1.
		Robolectric.buildService(MyDownLoadService.class, start).create().startCommand(0, 1);
		// Two broadcasts are expected, Start then Fail, so the wait ends on the second.
		Backend.waitUntil(() -> said.size() == 2);
		assertEquals("[.Start:下载开始..., .Fail:下载失败]", said.toString());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 1 carries the download status, and its title ends on the failure.
		assertEquals("下载失败", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
		// A failed download leaves no apk in the app's external files.
		assertFalse(new File(app.getExternalFilesDir(null), "apk/dfcapp.apk").exists());

		// the installed app is the newest
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "9.9.0";
		Ui.click(s, "版本更新");
		Backend.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void j47_clearCache() throws Exception {
		// what earlier runs left: a cached reply and a cached picture
		JsonModel row = new JsonModel();
		// Seeds one JsonModel row, which the clear below must remove from that table.
		row.id = "home";
		DbUtils.create(app).saveOrUpdate(row);
		File dir = App.getImageLoader().getDiskCache().getDirectory();
		// The disk cache directory may not exist yet, so it is created before the file is written.
		dir.mkdirs();
		// 4096 zero bytes give the cache a size above zero, so the label can't read 0.00K before
		// clearing.
		Files.write(new File(dir, "picture").toPath(), new byte[4096]);
		SettingMainActivity s = settings();
		TextView size = (TextView) s.findViewById(R.id.setting_cachesize);
		assertFalse("0.00K".equals(size.getText().toString()));
		Ui.click(s, "清除缓存");
		// Clearing runs only after the confirm button of the dialog that 清除缓存 opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已清除", ShadowToast.getTextOfLatestToast());
		// The same TextView is updated in place, now showing the empty size 0.00K.
		assertEquals("0.00K", size.getText().toString());
		assertEquals(0, DbUtils.create(app).findAll(Selector.from(JsonModel.class)).size());
		assertFalse(new File(dir, "picture").exists());
	}

	@Test
	public void j48_shareApp() {
		SettingMainActivity s = settings();
		Ui.click(s, "分享给好友");
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = null;
		// Home's update prompt may open after the share dialog
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Keeps the first dialog that has the grid, so later dialogs without it can't reset
			// grid to null.
			grid = grid != null ? grid : (GridView) d.findViewById(R.id.gridView);
		}
		// Position 1 of the share grid is the entry whose request carries WXSceneTimeline, as
		// checked below.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// WXAPIFactory.lastRequest holds the request the share sent.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("私教来了-遇见更好的自己", req.message.title);
		// The message must carry a thumbnail image as bytes.
		assertTrue(req.message.thumbData.length > 0);
	}

	@Test
	public void j49_rate() {
		SettingMainActivity s = settings();
		Ui.click(s, "给我们评分");
		// the market page of the package goes to the host
		Intent market = Ui.next(s);
		// Rating leaves the app, so only the VIEW Intent for the market page is checked, its data
		// ending in this package's name.
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertTrue(market.getDataString().endsWith("apkName=com.jalneren.dfcapp"));
	}

	@Test
	public void j50_feedback() {
		HomeActivity home = myTab();
		Ui.click(home, "意见反馈");
		SuggestActivity a = Ui.launch(Ui.next(home));
		// The contact field is prefilled with the logged-in user's phone number.
		assertEquals("13800000001", ((EditText) a.findViewById(R.id.suggest_contact)).getText().toString());
		Ui.type(a, R.id.suggest_content, "希望增加书法课");
		// The counter counts down from 250: the seven characters typed leave 243.
		assertTrue(Ui.shows(a, "(你还可以输入243个字)"));
		Ui.click(a, "提交");
		// Submitting sends the feedback and closes the screen once the reply arrives.
		Backend.waitUntil(() -> a.isFinishing());
		assertEquals("感谢你的吐槽！", ShadowToast.getTextOfLatestToast());
		// stored reads the backend table again on each call; the last row is the feedback just
		// sent.
		Map<String, Object> fb = stored("feedbacks").get(stored("feedbacks").size() - 1);
		// Joins four fields into one string so that one assert shows all of them; user_id 1 is
		// student 1.
		assertEquals("希望增加书法课|13800000001|suggestion|1", fb.get("content") + "|" + fb.get("contact") + "|"
				+ fb.get("purpose") + "|" + fb.get("user_id"));
	}

	@Test
	public void j51_callCustomerService() {
		HomeActivity home = myTab();
		Ui.click(home, "联系客服");
		assertTrue(Ui.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拨打客服电话？"));
		// The left button of the yes/no dialog confirms the call.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_no_l).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The call Intent is only recorded as started, never placed.
		Intent call = Ui.next(home);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertTrue(call.getDataString().startsWith("tel:"));
	}

	/** The harmless mistakes the area's screens check for (logged in as student 1, then teacher 1). */
	@Test
	public void harmlessMistakes() {
		// feedback: blank, then too long (cut to 250)
		HomeActivity home = myTab();
		Ui.click(home, "意见反馈");
		SuggestActivity suggest = Ui.launch(Ui.next(home));
		// Spaces alone count as blank.
		Ui.type(suggest, R.id.suggest_content, "   ");
		Ui.click(suggest, "提交");
		assertEquals("请填写意见内容", ShadowToast.getTextOfLatestToast());
		// A string of 260 copies of 字, built by filling a char array of NULs and replacing them.
		Ui.type(suggest, R.id.suggest_content, new String(new char[260]).replace('\0', '字'));
		assertEquals("你最多可以输入250个字", ShadowToast.getTextOfLatestToast());
		// Input past 250 characters is cut, and a toast says so.
		assertEquals(250, ((EditText) suggest.findViewById(R.id.suggest_content)).length());

		// update without an SD card: Home tells the service's failure
		Intent update = new Intent(app, MyDownLoadService.class).putExtra("url", Backend.server.address() + "/downloads/dfcapp.apk");
		Robolectric.buildService(MyDownLoadService.class, update).create().startCommand(0, 1);
		// Idling delivers the service's failure to Home, which shows it as a toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("下载失败,需要有SD卡才能下载更新包", ShadowToast.getTextOfLatestToast());

		// a requirement's subject: blank, then too short
		NeedInfoEditActivity need = Ui.launch(new Intent(app, NeedInfoEditActivity.class));
		Ui.click(need, "发布");
		assertEquals("请填写私教类型", ShadowToast.getTextOfLatestToast());
		// One character is below the two-to-ten range that the toast names.
		Ui.type(need, R.id.neededit_item_value1, "琴");
		Ui.click(need, "发布");
		assertEquals("私教类型必须是2-10个字", ShadowToast.getTextOfLatestToast());

		// only a certified teacher may contact a student
		final NeedInfoActivity other = Ui.launch(new Intent(app, NeedInfoActivity.class).putExtra("requirement_id", "2"));
		Backend.waitUntil(() -> Ui.shows(other, "素描"));
		other.findViewById(R.id.needinfo_sendmsg).performClick();
		Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& Ui.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "认证老师才能联系学生"));

		// applying to teach: name, then subject
		RZActivity rz = Ui.launch(new Intent(app, RZActivity.class));
		// With nothing filled in, the name is reported first; once a name is given, the subject is
		// reported next.
		Ui.click(rz, "提交");
		assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
		Ui.type(rz, R.id.rz_name, "张小明");
		Ui.click(rz, "提交");
		assertEquals("请输入授课类目", ShadowToast.getTextOfLatestToast());

		// a teacher's blank remark for a student
		Backend.login("13900000002", "654321");
		final TeacherOrderListActivity orders = TeacherSideTest.open("查看订单");
		Backend.waitUntil(() -> Ui.shows(orders, "小明同学"));
		Ui.click(orders, "小明同学");
		// A single space counts as blank.
		TeacherSideTest.remark(" ");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
	}

	/** A table of the backend replacement's store. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> stored(String table) {
		// Reads Backend.server's private store field by reflection and calls its t method with the
		// table name, which gives that table's rows as maps.
		Object store = ReflectionHelpers.getField(Backend.server, "store");
		return (List<Map<String, Object>>) ReflectionHelpers.callInstanceMethod(store, "t",
				ReflectionHelpers.ClassParameter.from(String.class, table));
	}

	static IntentFilter filter(String... suffixes) {
		IntentFilter f = new IntentFilter();
		for (String s : suffixes) {
			// Each suffix becomes the package name plus that suffix, the form that the download
			// service's actions take in j46.
			f.addAction(App.getAPPContext().getPackageName() + s);
		}
		return f;
	}
}
