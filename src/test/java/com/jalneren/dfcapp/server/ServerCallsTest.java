package com.jalneren.dfcapp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.text.TextUtils;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.Backend;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.UserStatusModel;
import com.jalneren.dfcapp.util.CryptoUtil;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own server classes, through HttpTool, reach the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		context = App.getAPPContext();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	/** Calls through the app's callback and waits for its reply. */
	private static class Reply implements HttpCallBack {
		String value;
		boolean failed;

		public void success(String result, int code) {
			value = result;
		}

		public void failure(String result, int code) {
			value = result;
			failed = true;
		}

		String await() {
			Backend.waitUntil(() -> value != null);
			return value;
		}
	}

	private static UserStatusModel user(Reply reply) {
		UserStatusModel model = JsonUtil.JsonToBean(UserStatusModel.class, reply.await());
		assertNotNull(model);
		return model;
	}

	@Test
	public void newUserSignsUpWithSmsCodeLogsInAndTokenIsAccepted() {
		String cell = "13700000042";
		Reply code = new Reply();
		UserServer.getCode(context, cell, false, code);
		assertEquals("0", user(code).code);
		String sms = Backend.server.lastCode(cell);
		assertFalse(TextUtils.isEmpty(sms));

		Reply signUp = new Reply();
		UserServer.setPwd(context, cell, sms, "secret1", "1", signUp);
		assertEquals("0", user(signUp).code);

		Reply login = new Reply();
		UserServer.login(context, cell, CryptoUtil.encrypt("secret1"), login);
		UserStatusModel logged = user(login);
		assertEquals("0", logged.code);
		assertEquals(cell, logged.data.cell);
		LocalDataUtil.saveUserInfo(context, logged.data);

		Reply info = new Reply();
		UserServer.getUserInfo(context, info);
		UserStatusModel me = user(info);
		assertEquals("0", me.code);
		assertEquals(logged.data.user_id, me.data.user_id);
	}

	@Test
	public void wrongPasswordOrCodeComesBackAsMessage() {
		Reply login = new Reply();
		UserServer.login(context, "13800000001", CryptoUtil.encrypt("not-the-password"), login);
		UserStatusModel model = user(login);
		assertEquals("1", model.code);
		assertFalse(TextUtils.isEmpty(model.message));

		Reply signUp = new Reply();
		UserServer.setPwd(context, "13700000043", "000000", "secret1", "1", signUp);
		assertEquals("1", user(signUp).code);

		// a token that was never issued
		LocalDataUtil.setIntValue(context, "USER_ID", 1);
		LocalDataUtil.setValue(context, "USER_TOKEN", "forged");
		Reply info = new Reply();
		UserServer.getUserInfo(context, info);
		assertEquals("102", user(info).code);
	}
}
