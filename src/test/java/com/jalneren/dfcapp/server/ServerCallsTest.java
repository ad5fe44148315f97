package com.jalneren.dfcapp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.Backend;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.UserStatusModel;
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
	public void tokenNeverIssuedAnswers102() {
		// a token that was never issued
		LocalDataUtil.setIntValue(context, "USER_ID", 1);
		LocalDataUtil.setValue(context, "USER_TOKEN", "forged");
		Reply info = new Reply();
		UserServer.getUserInfo(context, info);
		assertEquals("102", user(info).code);
	}
}
