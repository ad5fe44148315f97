/*
 * Runs each account job against the backend replacement and checks both what the screens show and
 * what ends up stored. Jobs start from Home's My tab, or from an Intent for screens that nothing
 * opens. Helpers chain screens together: myTab opens the My tab, loginScreen and settings follow
 * the Intent each tap starts, tap clicks a labelled button, and expect waits for a toast. Results
 * are checked three ways: in local storage through LocalDataUtil, in the server's state (lastCode,
 * or the user store read by reflection), and through a fresh login. Config.tempImg is changed by
 * one test, so it is saved here and restored after every test.
 */
package com.jalneren.dfcapp.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.Backend;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.Ui;
import com.jalneren.dfcapp.app.home.HomeActivity;
import com.jalneren.dfcapp.app.user.ChangePwdActivity;
import com.jalneren.dfcapp.app.user.GetPwdNewActivity;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.app.user.SetNickNameActivity;
import com.jalneren.dfcapp.app.user.UserInfoActivity;
import com.jalneren.dfcapp.app.user.WXBindPhoneActivity;
import com.jalneren.dfcapp.config.Config;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.util.CryptoUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.wxapi.WXEntryActivity;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import backend.BackendServer;

/**
 * Account jobs, each from Home's My tab (or, for screens nothing opens, by Intent)
 * against the backend replacement: log in, WeChat login and phone binding, register, reset and
 * change the password, nickname, avatar, log out, auto-login, refresh and points popup, profile.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The starting value is captured once when the class loads, so tearDown can undo the change
	 * l07 makes to this shared static.
	 */
	private static final String TEMP_IMG = Config.tempImg;

	private Context app;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		// The application context is used for local storage reads and for Intents built directly
		// in tests.
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// The path is restored before the server stops, so the next test sees the default value
		// whatever this test did.
		Config.tempImg = TEMP_IMG;
		Backend.stop();
	}

	// ---- helpers ------------------------------------------------------------------------------

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Home as the launcher leaves it, with the My tab open. */
	private static ActivityController<HomeActivity> myTab() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		home.get().findViewById(R.id.menu_user_layout).performClick();
		idle();
		return home;
	}

	/** My tab → tap "登录" → the login screen. */
	private static ActivityController<LoginActivity> loginScreen(HomeActivity home) {
		// While logged out, the username area of the My tab is the login entry, and tapping it
		// starts LoginActivity.
		home.findViewById(R.id.fragment_username).performClick();
		// The login screen is built from the Intent Home actually started, so it receives the same
		// extras.
		return Robolectric.buildActivity(LoginActivity.class, Ui.next(home)).setup();
	}

	/** My tab → settings. */
	private static Activity settings(HomeActivity home) {
		home.findViewById(R.id.fragment_user_setting_linearLayout).performClick();
		return Ui.launch(Ui.next(home));
	}

	/** Taps the clickable view that shows exactly this text (buttons with onClick in XML). */
	private static void tap(Activity a, String text) {
		View v = clickable(a.getWindow().getDecorView(), text);
		assertNotNull("no button " + text, v);
		v.performClick();
		idle();
	}

	/**
	 * Depth-first search in child order; the first visible, clickable TextView with this exact
	 * text wins.
	 */
	private static View clickable(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && v.isClickable() && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = clickable(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the action and waits for this toast. */
	private static void expect(String message, Runnable action) {
		ShadowToast.reset();
		action.run();
		Backend.waitUntil(() -> message.equals(toast()));
	}

	/** Requests an SMS code on a screen and waits for "已发送"; returns the code the server sent. */
	private static String sendCode(Activity a, int cellId, String cell) {
		Ui.type(a, cellId, cell);
		expect("已发送", () -> tap(a, "获取验证码"));
		// The code is taken from the server's record of what it sent, just as a user would read it
		// from the SMS.
		return Backend.server.lastCode(cell);
	}

	private int userId() {
		// 0 is returned when no user is saved, which these tests treat as logged out.
		return LocalDataUtil.getIntValue(app, "USER_ID", 0);
	}

	/** The login reply's code for a phone and password, through the app's UserServer.login. */
	private String loginCode(String cell, String pwd) {
		String[] reply = new String[1];
		UserServer.login(app, cell, CryptoUtil.encrypt(pwd), new HttpCallBack() {
			public void success(String value, int code) {
				reply[0] = value;
			}

			public void failure(String value, int code) {
				reply[0] = value;
			}
		});
		Backend.waitUntil(() -> reply[0] != null);
		// The (?s) flag lets the match span line breaks; for a reply containing "code":"1" the
		// result is "1". If the pattern does not match, replaceAll returns the reply unchanged and
		// the comparison fails.
		return reply[0].replaceAll("(?s).*\"code\":\"(\\d+)\".*", "$1");
	}

	/** A user as the backend replacement stores it (its store is package-private). */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> serverUser(int id) throws Exception {
		// Both the store field and its find method are private to the server, so reflection reads
		// a user's stored fields, for example img_url or xg_token.
		Field f = BackendServer.class.getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(Backend.server);
		Method find = store.getClass().getDeclaredMethod("find", String.class, int.class);
		find.setAccessible(true);
		// The store's monitor is held while find runs.
		synchronized (store) {
			return (Map<String, Object>) find.invoke(store, "users", id);
		}
	}

	/** WeChat's answer to a sign-in request, as WeChat starts the app's callback screen. */
	private Intent wechatReply(String code, String state) {
		return new Intent(app, WXEntryActivity.class).putExtra(SendAuth.Resp.KEY_ERRCODE, 0)
				.putExtra(SendAuth.Resp.KEY_CODE, code).putExtra(SendAuth.Resp.KEY_STATE, state);
	}

	/** An incoming SMS (3GPP SMS-DELIVER, UCS-2 text) as the radio hands it to the host. */
	private static byte[] smsPdu(String from, String text) throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// The bytes are, in order: an SMSC length of zero, the SMS-DELIVER first octet, the sender
		// length counted in digits, and the address type.
		o.write(new byte[] { 0, 0x04, (byte) from.length(), (byte) 0x81 });
		// Digits go in as swapped semi-octets, padded with F when the count is odd. For example,
		// "1069000" becomes "1069000F" and is written as 0x01, 0x96, 0x00, 0xF0.
		String d = from.length() % 2 == 0 ? from : from + "F";
		for (int k = 0; k < d.length(); k += 2) {
			o.write(Integer.parseInt("" + d.charAt(k + 1) + d.charAt(k), 16));
		}
		// These are the protocol identifier, data coding 0x08 for UCS-2, and seven bytes of
		// service-centre timestamp.
		o.write(new byte[] { 0, 0x08, 0x52, 0x10, 0x51, 0x21, 0x43, 0x00, 0x23 });
		byte[] ud = text.getBytes("UTF-16BE");
		// For UCS-2 the user-data length is a byte count, two per character, written as a single
		// byte.
		o.write(ud.length);
		o.write(ud);
		return o.toByteArray();
	}

	// ---- jobs ---------------------------------------------------------------------------------

	/** J07: My tab → 登录 → phone and password → "登录成功", user saved, My tab shows the nickname. */
	@Test
	public void j07_logInWithPhoneAndPassword() {
		// Home stays reachable as a controller so it can be resumed after the login screen closes.
		ActivityController<HomeActivity> home = myTab();
		LoginActivity login = loginScreen(home.get()).get();
		Ui.type(login, R.id.login_cell, "13800000001");
		Ui.type(login, R.id.login_pwd, "123456");
		tap(login, "登录");
		// The login runs on a request thread, so the test waits for the screen to finish before
		// checking its results.
		Backend.waitUntil(login::isFinishing);
		assertEquals("登录成功", toast());
		// LoginActivity reports success to its caller with result code 1.
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals(1, userId());
		// The key checked is USER_CELL_BACK, the phone number kept for the login form, not
		// USER_CELL.
		assertEquals("13800000001", LocalDataUtil.getValue(app, "USER_CELL_BACK"));
		// Resuming Home triggers the My tab's reload, which then shows the seeded user's nickname.
		home.pause().resume();
		Backend.waitUntil(() -> Ui.shows(home.get(), "小明同学"));
	}

	/**
	 * J08 + J09: WeChat login → WeChat answers with a code → not bound (103) → bind screen → SMS
	 * code → "成功绑定", logged in; a later WeChat login with the same WeChat user logs in at once.
	 */
	@Test
	public void j08_j09_weChatLoginBindsPhoneThenLogsIn() {
		HomeActivity home = myTab().get();
		ActivityController<LoginActivity> login = loginScreen(home);
		tap(login.get(), "微信登录");
		// The sign-in request the app sent through WXAPIFactory is read back, so its state can be
		// echoed in the reply.
		SendAuth.Req req = (SendAuth.Req) WXAPIFactory.lastRequest;
		// The app uses the device code as the request's state.
		assertEquals(LocalDataUtil.getValue(app, "UNI_CODE"), req.state);
		// The callback screen finishes at once, handing the result on to the login screen.
		assertTrue(Ui.launch(wechatReply("wx-auth-7", req.state)).isFinishing());
		// LoginActivity acts on the WeChat result only when it resumes, as it would after WeChat
		// closes.
		login.pause().resume();
		Backend.waitUntil(() -> "成功授权,请绑定私教来了账号".equals(toast()));
		Intent toBind = Ui.next(login.get());
		assertEquals(WXBindPhoneActivity.class.getName(), toBind.getComponent().getClassName());
		// The WeChat user id the server returned is passed along to the bind screen.
		assertTrue(toBind.getStringExtra("wx_token").startsWith("o"));

		WXBindPhoneActivity bind = Ui.launch(toBind);
		String code = sendCode(bind, R.id.activity_kuaisubangding_cell, "13800000066");
		Ui.type(bind, R.id.activity_kuaisubangding_code, code);
		tap(bind, "绑定");
		Backend.waitUntil(bind::isFinishing);
		assertEquals("成功绑定", toast());
		int bound = userId();
		// A new account gets an id above 7, because the test accounts up to 7 already exist in the
		// seed.
		assertTrue(bound > 7);
		assertEquals("13800000066", LocalDataUtil.getValue(app, "USER_CELL"));
		// The bind screen's result is handed back to the login screen under request code 21, which
		// is what makes the login screen finish with result 1.
		shadowOf(login.get()).receiveResult(toBind, 21, shadowOf(bind).getResultIntent());
		assertEquals(1, shadowOf(login.get()).getResultCode());
		assertTrue(login.get().isFinishing());

		// The local user is cleared so the second WeChat login starts out logged out.
		LocalDataUtil.clearUserInfo(app);
		ActivityController<LoginActivity> again = loginScreen(home);
		tap(again.get(), "微信登录");
		// Reusing the same auth code makes the server map it to the same WeChat user, who is now
		// bound, so the login succeeds directly.
		Ui.launch(wechatReply("wx-auth-7", ((SendAuth.Req) WXAPIFactory.lastRequest).state));
		again.pause().resume();
		Backend.waitUntil(again.get()::isFinishing);
		assertEquals("登录成功", toast());
		assertEquals(bound, userId());
	}

	/**
	 * J10: login → 注册账号 → agreement page; code requested, the SMS fills it in; 下一步 → set
	 * password → "密码设置成功", logged in as the new user; the new password then logs in.
	 */
	@Test
	public void j10_registerWithSmsCode() throws Exception {
		LoginActivity login = loginScreen(myTab().get()).get();
		tap(login, "注册账号");
		Activity reg = Ui.launch(Ui.next(login));
		// A code is requested before the agreement is opened, so the broadcast below can fill it
		// in.
		String code = sendCode(reg, R.id.reg_cell, "13800000055");

		reg.findViewById(R.id.reg_registrationagreement_text).performClick();
		Intent toAgreement = Ui.next(reg);
		// The agreement URL is built from the configured server address.
		assertEquals(Backend.server.address() + "/pages/licence", toAgreement.getStringExtra("url"));
		Activity agreement = Ui.launch(toAgreement);
		assertTrue(Ui.shows(agreement, "用户协议"));
		ShadowWebView web = shadowOf((android.webkit.WebView) agreement.findViewById(R.id.activity_useragreement_webview));
		// The agreement page loads that URL with "?app=1" added.
		assertTrue(web.getLastLoadedUrl().startsWith(Backend.server.address() + "/pages/licence?app=1"));

		// The broadcast carries the "pdus" array just as the host delivers an incoming SMS; the
		// app's receiver pulls the digits out of the text and types them into reg_code.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus",
				new Object[] { smsPdu("1069000", "【私教来了】您的验证码是" + code + "，5分钟内有效") }));
		idle();
		assertEquals(code, ((TextView) reg.findViewById(R.id.reg_code)).getText().toString());
		tap(reg, "下一步");
		Activity setPwd = Ui.launch(Ui.next(reg));
		Ui.type(setPwd, R.id.setpwd_pwd, "abc123");
		Ui.type(setPwd, R.id.setpwd_repwd, "abc123");
		tap(setPwd, "确定");
		Backend.waitUntil(setPwd::isFinishing);
		assertEquals("密码设置成功", toast());
		// The set-password screen reports success with result code 1.
		assertEquals(1, shadowOf(setPwd).getResultCode());
		int id = userId();
		assertTrue(id > 7);
		assertEquals("13800000055", LocalDataUtil.getValue(app, "USER_CELL"));
		// Logging in fresh with the new password must return the same user id that was saved
		// locally.
		assertEquals(id, Backend.login("13800000055", "abc123").user_id);
	}

	/** J11: login → 忘记密码 → code → new password → "修改成功", logged in; the new one logs in. */
	@Test
	public void j11_resetForgottenPassword() {
		LoginActivity login = loginScreen(myTab().get()).get();
		tap(login, "忘记密码");
		Activity getPwd = Ui.launch(Ui.next(login));
		// sendCode runs first, as an argument, so the code field is filled with the code the
		// server just sent.
		Ui.type(getPwd, R.id.reg_code, sendCode(getPwd, R.id.reg_cell, "13800000007"));
		Ui.type(getPwd, R.id.reg_pwd, "newpass7");
		Ui.type(getPwd, R.id.reg_repwd, "newpass7");
		tap(getPwd, "确定");
		Backend.waitUntil(getPwd::isFinishing);
		assertEquals("修改成功", toast());
		assertEquals(1, shadowOf(getPwd).getResultCode());
		assertEquals(7, userId());
		// A login code of "1" shows the old password is now refused.
		assertEquals("1", loginCode("13800000007", "123456"));
		assertEquals(7, Backend.login("13800000007", "newpass7").user_id);
	}

	/** L14: the variant forgot-password screen (nothing opens it), its own encoding, same result. */
	@Test
	public void l14_resetPasswordOnVariantScreen() {
		// The screen is started directly, because no screen in the app opens it.
		Activity getPwd = Ui.launch(new Intent(app, GetPwdNewActivity.class));
		Ui.type(getPwd, R.id.reg_code, sendCode(getPwd, R.id.reg_cell, "13800000001"));
		Ui.type(getPwd, R.id.reg_pwd, "xyz789");
		Ui.type(getPwd, R.id.reg_repwd, "xyz789");
		getPwd.findViewById(R.id.reg_next_btn).performClick();
		Backend.waitUntil(getPwd::isFinishing);
		assertEquals("修改成功", toast());
		assertEquals(1, userId());
		assertEquals(1, Backend.login("13800000001", "xyz789").user_id);
	}

	/** J12: settings → 修改密码 → "密码已修改"; the old password then fails, the new one logs in. */
	@Test
	public void j12_changePassword() {
		// Logging in first makes the settings screen offer the change-password row.
		Backend.login("13800000001", "123456");
		Activity settings = settings(myTab().get());
		settings.findViewById(R.id.setting_item_10).performClick();
		Activity change = Ui.launch(Ui.next(settings));
		Ui.type(change, R.id.setpwd_oldpwd, "123456");
		Ui.type(change, R.id.setpwd_pwd, "pw2024");
		Ui.type(change, R.id.setpwd_repwd, "pw2024");
		tap(change, "确定");
		Backend.waitUntil(change::isFinishing);
		assertEquals("密码已修改", toast());
		// Both passwords are checked through fresh logins: the old one now gives "1" and the new
		// one gives "0".
		assertEquals("1", loginCode("13800000001", "123456"));
		assertEquals("0", loginCode("13800000001", "pw2024"));
	}

	/** J13: settings → 修改昵称 → "已修改"; back on Home the My tab shows the new nickname. */
	@Test
	public void j13_changeNickname() {
		Backend.login("13800000001", "123456");
		ActivityController<HomeActivity> home = myTab();
		Activity settings = settings(home.get());
		settings.findViewById(R.id.setting_item_9).performClick();
		Activity nick = Ui.launch(Ui.next(settings));
		// The nickname field starts out filled with the current nickname.
		assertEquals("小明同学", ((TextView) nick.findViewById(R.id.setnickname_edittext)).getText().toString());
		Ui.type(nick, R.id.setnickname_edittext, "画画的小明");
		tap(nick, "保存");
		Backend.waitUntil(nick::isFinishing);
		assertEquals("已修改", toast());
		// Resuming Home makes the My tab reload and show the saved nickname.
		home.pause().resume();
		Backend.waitUntil(() -> Ui.shows(home.get(), "画画的小明"));
	}

	/**
	 * J14: My tab → avatar → 从相册选择 → picked image → crop → upload token, upload to the backend
	 * replacement, setUserInfo → "已修改"; the stored avatar URL serves the uploaded image.
	 */
	@Test
	public void j14_changeAvatar() throws Exception {
		Backend.login("13800000001", "123456");
		// Storage must be mounted, or choosing from the gallery shows the SD-card toast instead of
		// starting the picker.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeActivity home = myTab().get();
		home.findViewById(R.id.fragment_userimg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_photo_menu_new_xiangce_textview).performClick();
		idle();
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked content URI is returned as the host's gallery would return it; the app
		// answers by starting a crop.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/5")));
		Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xff3366cc);
		// The cropped bitmap comes back in the "data" extra, and the app uploads it from there.
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		Backend.waitUntil(() -> "已修改".equals(toast()));
		String url = LocalDataUtil.getValue(app, "USER_IMG_URL");
		// The uploaded file is stored under the user's path, /files/u/1/, on the local server.
		assertTrue(url, url.startsWith(Backend.server.address() + "/files/u/1/"));
		assertEquals(url, serverUser(1).get("img_url"));
		try (InputStream in = new URL(url).openStream()) {
			byte[] png = in.readAllBytes();
			// Bytes 1 to 3 of a PNG file are the ASCII letters P, N, G.
			assertTrue(png.length > 8 && png[1] == 'P' && png[2] == 'N' && png[3] == 'G');
		}
		// the My tab's avatar loads that URL
		Backend.waitUntil(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(url, App.getImageLoader().getMemoryCache())
				.isEmpty());
	}

	/** J15: settings → 退出登录 → "已退出登录", the user is cleared and the My tab shows 登录. */
	@Test
	public void j15_logOut() {
		Backend.login("13800000001", "123456");
		ActivityController<HomeActivity> home = myTab();
		Backend.waitUntil(() -> Ui.shows(home.get(), "小明同学"));
		Backend.settle(); // the My tab's user refresh is answered before the user goes on
		Activity settings = settings(home.get());
		tap(settings, "退出登录");
		// Logging out is local, so its toast is already present without any waiting.
		assertEquals("已退出登录", toast());
		assertTrue(settings.isFinishing());
		assertEquals(0, userId());
		// The token is reset to an empty string rather than removed.
		assertEquals("", LocalDataUtil.getValue(app, "USER_TOKEN"));
		home.pause().resume();
		// Only the username area is searched, so other text on the tab cannot satisfy the check.
		assertTrue(Ui.shows(home.get().findViewById(R.id.fragment_username), "登录"));
	}

	/** J04: Home registers for push, keeps the token and sends it with autologin for the user. */
	@Test
	public void j04_pushRegistrationAndAutoLogin() throws Exception {
		Backend.login("13800000001", "123456");
		// Setting up Home starts push registration and the auto-login request.
		Robolectric.buildActivity(HomeActivity.class).setup();
		// The token the push library holds must equal the value the app stored under XG_TOKEN.
		String token = XGPushConfig.getToken(app);
		assertEquals(token, LocalDataUtil.getValue(app, "XG_TOKEN"));
		// The server receives the token through auto-login on a request thread, so the test waits
		// until the stored user holds it.
		Backend.waitUntil(() -> {
			try {
				return token.equals(serverUser(1).get("xg_token"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/**
	 * J05: on resume Home refreshes the stored user from the server and, once a day, shows the
	 * points popup (the day's sign-in is counted); a second resume the same day shows none.
	 */
	@Test
	public void j05_refreshOnResumeAndDailyPointsPopup() {
		Backend.login("13800000001", "123456");
		// A stale nickname is stored locally so the refresh can be seen replacing it.
		LocalDataUtil.setValue(app, "USER_NICK_NAME", "旧昵称");
		ActivityController<HomeActivity> home = myTab();
		Backend.waitUntil(() -> Ui.shows(home.get(), "小明同学"));
		// The popup appears only after the server answers the sign-in, so the test waits for it.
		Backend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		String text = ((TextView) popup.getContentView()).getText().toString();
		assertTrue(text, text.startsWith("签到成功，已连续签到") && text.contains("获得5积分，总积分"));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The tag is today's date followed by "1", and it is what stops a second popup on the same
		// day.
		assertEquals(today + "1", LocalDataUtil.getValue(app, "POINT_TAG"));
		home.pause().resume();
		// Three seconds of looper time give any delayed popup the chance to appear before the
		// same-popup check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertSame(popup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	/**
	 * L07: the profile screen (nothing opens it): shows the nickname; avatar from the gallery →
	 * upload → "已修改"; nickname and password rows open their screens; 退出登录 clears the user.
	 */
	@Test
	public void l07_profileScreen() throws Exception {
		Backend.login("13800000001", "123456");
		// the host's picker writes the picked image where the app asks (Config.tempImg): a temporary file
		File photo = File.createTempFile("picked", ".png");
		// The app reads the picked image from Config.tempImg, so pointing it at the temporary file
		// lets the test supply that image; tearDown restores the value.
		Config.tempImg = "file://" + photo.getPath();
		UserInfoActivity info = Ui.launch(new Intent(app, UserInfoActivity.class));
		assertEquals("小明同学", ((TextView) info.findViewById(R.id.userinfo_name)).getText().toString());

		Ui.click(info, "头像");
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(Ui.shows(menu.getWindow().getDecorView(), "上传头像"));
		// This menu entry starts an ACTION_GET_CONTENT picker.
		menu.findViewById(R.id.dialog_photo_menu2).performClick();
		idle();
		Intent picker = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		Bitmap picked = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		picked.eraseColor(0xffcc3333);
		// The image is written before the result is delivered, because the app reads the file as
		// soon as it receives RESULT_OK.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picked.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result Intent is empty because the app reads the image from the file path, not from
		// the Intent.
		shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent());
		Backend.waitUntil(() -> "已修改".equals(toast()));
		String url = LocalDataUtil.getValue(app, "USER_IMG_URL");
		assertTrue(url, url.startsWith(Backend.server.address() + "/files/u/1/"));
		assertEquals(url, serverUser(1).get("img_url"));

		Ui.click(info, "昵称");
		assertEquals(SetNickNameActivity.class.getName(), Ui.next(info).getComponent().getClassName());
		Ui.click(info, "修改密码");
		assertEquals(ChangePwdActivity.class.getName(), Ui.next(info).getComponent().getClassName());
		tap(info, "退出登录");
		assertEquals("已退出登录", toast());
		assertEquals(0, userId());
		assertTrue(info.isFinishing());
		photo.delete();
	}

	/** The harmless mistakes the account screens check for, each with its message. */
	@Test
	public void harmlessMistakesShowTheirMessages() {
		HomeActivity home = myTab().get();
		LoginActivity login = loginScreen(home).get();
		// Each row holds a phone number, a password and the toast expected for that pair; the last
		// row is a well-formed but wrong password, which only the server rejects.
		String[][] logins = { { "", "1", "请输入手机号码" }, { "1380000000", "1", "手机号码必须11位" },
				{ "23800000001", "1", "手机号码格式不正确" }, { "13800000001", "", "请输入密码" },
				{ "13800000001", "999999", "手机号或密码错误" } };
		for (String[] c : logins) {
			Ui.type(login, R.id.login_cell, c[0]);
			Ui.type(login, R.id.login_pwd, c[1]);
			expect(c[2], () -> tap(login, "登录"));
		}
		// WeChat answers with a state that is not this device's request
		tap(login, "微信登录");
		expect("授权非法,可能被攻击,请稍后再试", () -> Ui.launch(wechatReply("wx-auth-1", "forged")));

		tap(login, "注册账号");
		Activity reg = Ui.launch(Ui.next(login));
		expect("请输入手机号", () -> tap(reg, "获取验证码"));
		Ui.type(reg, R.id.reg_cell, "1380000000");
		expect("手机号码必须11位", () -> tap(reg, "获取验证码"));
		Ui.type(reg, R.id.reg_cell, "13800000001");
		// The seeded number is already registered, and the server refuses to send it a code.
		expect("用户已注册", () -> tap(reg, "获取验证码"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Ui.type(reg, R.id.reg_cell, "13800000044");
		Ui.type(reg, R.id.reg_code, "1234");
		// A code typed by hand, without requesting one for this number, is refused before any
		// server call.
		expect("请先验证手机号码是否可以注册，点击获取验证码", () -> tap(reg, "下一步"));
		Ui.type(reg, R.id.reg_code, sendCode(reg, R.id.reg_cell, "13800000044"));
		// The first password in the second row is 21 characters long, one more than the allowed
		// 20.
		String[][] pwds = { { "", "", "请输入密码" }, { "abcdefghijklmnopqrstu", "", "密码长度必须1~20" },
				{ "abc", "", "请再次输入密码" }, { "abc", "abd", "两次输入的密码不一致" } };
		for (String[] c : pwds) {
			Ui.type(reg, R.id.reg_pwd, c[0]);
			Ui.type(reg, R.id.reg_repwd, c[1]);
			expect(c[2], () -> tap(reg, "注册"));
		}

		tap(login, "忘记密码");
		Activity getPwd = Ui.launch(Ui.next(login));
		// All four fields get the same text, so the only remaining reason to fail is that no code
		// was requested.
		for (int id : new int[] { R.id.reg_cell, R.id.reg_code, R.id.reg_pwd, R.id.reg_repwd }) {
			Ui.type(getPwd, id, "13800000001");
		}
		expect("请先获取验证码", () -> tap(getPwd, "确定"));

		// The bind screen gets a WeChat user id in its extras, just as the login screen would pass
		// one.
		Activity bind = Ui.launch(new Intent(app, WXBindPhoneActivity.class).putExtra("wx_token", "o123"));
		expect("请输入手机号", () -> tap(bind, "获取验证码"));
		Ui.type(bind, R.id.activity_kuaisubangding_cell, "13800000044");
		Ui.type(bind, R.id.activity_kuaisubangding_code, "1234");
		expect("请先验证手机号码是否可以注册，点击获取验证码", () -> tap(bind, "绑定"));

		Backend.login("13800000001", "123456");
		// With storage removed, choosing from the gallery must show a toast instead of starting a
		// picker.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		home.findViewById(R.id.fragment_userimg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_photo_menu_new_xiangce_textview).performClick();
		// The toast is posted to the looper, so idling is the action that shows it after the
		// record has been reset.
		expect("SDCard不存在，无法选择文件", () -> idle());

		Activity settings = settings(home);
		settings.findViewById(R.id.setting_item_10).performClick();
		Activity change = Ui.launch(Ui.next(settings));
		// Each row holds old, new and repeated password plus the expected toast; only the last row
		// gets as far as the server.
		String[][] changes = { { "", "", "", "请输入原密码" }, { "123456", "", "", "请输入新密码" },
				{ "123456", "abcdefghijklmnopqrstu", "", "密码长度必须1~20" }, { "123456", "abc", "", "请再次输入新密码" },
				{ "123456", "abc", "abd", "两次输入的密码不一致" }, { "654321", "abc", "abc", "原密码错误" } };
		for (String[] c : changes) {
			Ui.type(change, R.id.setpwd_oldpwd, c[0]);
			Ui.type(change, R.id.setpwd_pwd, c[1]);
			Ui.type(change, R.id.setpwd_repwd, c[2]);
			expect(c[3], () -> tap(change, "确定"));
		}
		settings.findViewById(R.id.setting_item_9).performClick();
		Activity nick = Ui.launch(Ui.next(settings));
		// A nickname made only of spaces counts as empty.
		Ui.type(nick, R.id.setnickname_edittext, "  ");
		expect("昵称不能为空", () -> tap(nick, "保存"));
	}
}
