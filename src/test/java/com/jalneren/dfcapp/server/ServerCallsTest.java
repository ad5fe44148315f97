package com.jalneren.dfcapp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.Backend;
import com.jalneren.dfcapp.app.course.bean.CourseListStatusModel;
import com.jalneren.dfcapp.app.pay.bean.DrawCouponModel;
import com.jalneren.dfcapp.app.pay.bean.OrderDetailStatusModel;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.AreasDataModel;
import com.jalneren.dfcapp.model.BookingLessonDataModel;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.model.CouponStatusModel;
import com.jalneren.dfcapp.model.TeacherInfoDataModel;
import com.jalneren.dfcapp.model.TeacherInfoStatusModel;
import com.jalneren.dfcapp.model.UserStatusModel;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;

import java.util.Arrays;
import java.util.function.Consumer;

import org.json.JSONObject;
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

		public void success(String result, int code) {
			value = result;
		}

		public void failure(String result, int code) {
			value = result;
		}

		String await() {
			Backend.waitUntil(() -> value != null);
			return value;
		}
	}

	@Test
	public void tokenNeverIssuedAnswers102() {
		// a token that was never issued
		LocalDataUtil.setIntValue(context, "USER_ID", 1);
		LocalDataUtil.setValue(context, "USER_TOKEN", "forged");
		assertEquals("102", call(UserStatusModel.class, r -> UserServer.getUserInfo(context, r)).code);
	}

	private static String reply(Consumer<HttpCallBack> request) {
		Reply reply = new Reply();
		request.accept(reply);
		return reply.await();
	}

	/** One call of the app's server classes: its reply, parsed into the caller's bean. */
	private static <T> T call(Class<T> bean, Consumer<HttpCallBack> request) {
		String value = reply(request);
		T model = JsonUtil.JsonToBean(bean, value);
		assertNotNull(value, model);
		return model;
	}

	private static String code(Consumer<HttpCallBack> request) {
		return call(CodeModel.class, request).code;
	}

	/** The reply's data, parsed into a bean that no status bean wraps. */
	private static <T> T data(Class<T> bean, Consumer<HttpCallBack> request) throws Exception {
		return JsonUtil.JsonToBean(bean, new JSONObject(reply(request)).getJSONObject("data").toString());
	}

	@Test
	public void callsWithNoScreenAnswerFromTheStore() throws Exception {
		AreasDataModel areas = data(AreasDataModel.class, r -> HomeServer.getAreas(context, r));
		assertEquals(6, areas.districts.size());
		assertEquals("9.9.0", areas.app_version);
		CourseListStatusModel found = call(CourseListStatusModel.class, r -> CourseServer.searchCoursByKey(context, "体验", "10", "1", r));
		assertEquals(1, found.data.lessons.size());
		assertEquals("芭蕾体验公开课", found.data.lessons.get(0).name);

		Backend.login("13800000001", "123456");
		// the class QR code, for the user logged in: issued, confirmed once
		String qr = new JSONObject(reply(r -> QRCodeServer.getQRCode(context, r))).getJSONObject("data").getString("code");
		assertEquals("0", code(r -> QRCodeServer.ConfirmQRCode(context, qr, r)));
		assertEquals("1", code(r -> QRCodeServer.ConfirmQRCode(context, qr, r)));
		assertEquals("钢琴一对一启蒙课", data(BookingLessonDataModel.class, r -> BookingServer.getBookingData(context, "1", r)).lessons.get(0).name);
		// the unpaid order cancelled: its detail reads so, and it can't be cancelled again
		assertEquals("0", code(r -> PayServer.getCancelOrder(context, "3", r)));
		assertEquals("已取消", call(OrderDetailStatusModel.class, r -> PayServer.getOrderDetail(context, "3", "0", r)).data.order.status_cn);
		assertEquals("1", code(r -> PayServer.getCancelOrder(context, "3", r)));
		// the coupon that paid order 1 shares, drawn once: in my coupons
		assertEquals("0", call(DrawCouponModel.class, r -> PayServer.draw_coupon(context, "1", r)).code);
		assertEquals("1", call(DrawCouponModel.class, r -> PayServer.draw_coupon(context, "1", r)).code);
		CouponStatusModel mine = call(CouponStatusModel.class, r -> UserServer.getCouponList(context, "all", r));
		assertEquals(2, mine.data.coupons.stream().filter(c -> "好友赠送券".equals(c.name)).count());
		// the public lesson taken for free, then exchanged for its 50 points (60 held), which can't be done twice
		assertEquals("0", code(r -> CourseServer.take_free_public_lesson(context, "4", r)));
		assertEquals("0", code(r -> CourseServer.exchange_public_lesson(context, "4", r)));
		assertEquals("积分不足", call(CodeModel.class, r -> CourseServer.exchange_public_lesson(context, "4", r)).message);

		// the teacher's own record saved and read back
		Backend.login("13900000002", "654321");
		assertEquals("王丽", call(TeacherInfoStatusModel.class, r -> TeacherInfoServer.getTeacherInfo(context, r)).data.name);
		assertEquals("0", code(r -> TeacherInfoServer.SaveTeacherInfo(context, "0", null, null, null, null, "320", null,
				"徐汇区,闵行区", "钢琴教学十年。", null, null, "{\"音乐\": \"钢琴\"}", null, null, null, null, "周末", null, null, null, r)));
		TeacherInfoDataModel me = call(TeacherInfoStatusModel.class, r -> TeacherInfoServer.getTeacherInfo(context, r)).data;
		assertEquals("320", me.hour_price);
		assertEquals("钢琴教学十年。", me.introduction);
		assertEquals("钢琴", me.hobbies.音乐);
		assertEquals("周末", me.lesson_time);
		assertEquals(Arrays.asList("徐汇区", "闵行区"), me.teacher_areas);
	}
}
