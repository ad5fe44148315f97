/*
 * Drives the app's order, payment, coupon, points, comment, favourite and booking screens under
 * Robolectric, each test against a Backend that setUp starts and logs in and tearDown stops. Most
 * steps click a view and then launch the Intent that Ui.next reports for that screen, so each
 * screen is reached the way the app itself opens it. Replies arrive asynchronously, so checks wait
 * with Backend.waitUntil until the expected text or state appears rather than asserting at once.
 * WeChat payment is observed through the static WXAPIFactory.lastRequest, which setUp clears
 * before every test.
 */
package com.jalneren.dfcapp.jobs.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.Backend;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.Ui;
import com.jalneren.dfcapp.app.collect.CollectListActivity;
import com.jalneren.dfcapp.app.collect.MyCourseListActivity;
import com.jalneren.dfcapp.app.course.CourseDetailActivity;
import com.jalneren.dfcapp.app.course.CourseH5Activity;
import com.jalneren.dfcapp.app.home.HomeActivity;
import com.jalneren.dfcapp.app.order.OrderListActivity;
import com.jalneren.dfcapp.app.pay.MyCourseOrderDetailActivity;
import com.jalneren.dfcapp.app.point.PointRuleActivity;
import com.jalneren.dfcapp.app.teacher.BookingOrderInfoActivity;
import com.jalneren.dfcapp.app.teacher.BookingSuccessActivity;
import com.jalneren.dfcapp.app.teacher.CommentWriteActivity;
import com.jalneren.dfcapp.app.teacher.TeacherInfoActivity;
import com.jalneren.dfcapp.app.user.StudentCommentListActivity;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.server.TeacherServer;
import com.jalneren.dfcapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying and paying (J20), my orders, class arrangement, coupons, points, comments (J25–J29), the
 * course H5 pages (J53), favourites (L02), my lessons (L03), bookings (L04) and the flat comment
 * list (L08), as student 13800000001 against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * Clearing lastRequest matters because j20 waits for it to become a PayReq, and a request left
	 * over from an earlier test would end that wait at once.
	 */
	@Before
	public void setUp() throws Exception {
		Backend.start();
		Backend.login("13800000001", "123456");
		WXAPIFactory.lastRequest = null;
	}

	@After
	public void tearDown() {
		// Runs after failing tests too, so the next test's setUp starts from a stopped Backend.
		Backend.stop();
	}

	private static HomeActivity home() {
		return Ui.launch(new Intent(App.getAPPContext(), HomeActivity.class));
	}

	private static HomeActivity myTab() {
		return Ui.myTab();
	}

	/** Clicks the view with this id and starts the screen it opens. */
	private static <T extends Activity> T open(Activity from, int id) {
		from.findViewById(id).performClick();
		// Lets any work the click posted to the main looper run before the started Intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return Ui.launch(Ui.next(from));
	}

	/** Created and resumed, but no reply handed over yet (the main looper not idled). */
	private static Activity beforeReply(Intent intent) throws Exception {
		// The class comes from the Intent's component name, so one helper serves whatever screen
		// the click opened; asSubclass throws ClassCastException if that class is not an Activity.
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).create().start().resume().get();
	}

	/** A link in the page tapped: the WebView hands it to the screen's WebViewClient. */
	private static boolean tap(Activity a, int webViewId, String link) {
		WebView w = (WebView) a.findViewById(webViewId);
		// Calls the screen's own WebViewClient directly, so the test gets its return value: true
		// means the screen handled the link itself instead of letting the WebView load it.
		return shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, link);
	}

	private static String loaded(Activity a, int webViewId) {
		// Robolectric's shadow records the URL last passed to loadUrl; nothing is fetched.
		return shadowOf((WebView) a.findViewById(webViewId)).getLastLoadedUrl();
	}

	private static void waitToast(String text) {
		// Only the latest toast is compared, so a matching toast still counts until another
		// replaces it or ShadowToast is reset.
		Backend.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Courses tab → the course → its detail → buy; returns the screen the buy button opened. */
	private static Activity buy(String course) {
		HomeActivity home = home();
		home.findViewById(R.id.menu_teachercourselist_layout).performClick();
		Backend.waitUntil(() -> Ui.shows(home, course));
		// the list scrolled to the course's row, as a swipe would
		ListView courses = (ListView) home.findViewById(R.id.fragmencoursetlist__listview);
		// The loop does not stop at a match, so if several rows show the course, the last of them
		// is selected.
		for (int i = 0; i < courses.getAdapter().getCount(); i++) {
			if (Ui.shows(courses.getAdapter().getView(i, null, courses), course)) {
				courses.setSelection(i);
			}
		}
		// Runs the work the selection posted before Ui.click looks for the course text.
		shadowOf(Looper.getMainLooper()).idle();
		Ui.click(home, course);
		Activity detail = Ui.launch(Ui.next(home));
		// The buy button is enabled only once the detail's data has arrived, so the wait keeps the
		// click from coming too early.
		Backend.waitUntil(() -> detail.findViewById(R.id.coursedetailactivity_buyCourseButton).isEnabled());
		return open(detail, R.id.coursedetailactivity_buyCourseButton);
	}

	@Test
	public void j20_buyAndPay_staysUnpaid() {
		Activity pick = buy("钢琴一对一启蒙课");
		// A one-to-one course first opens the teacher choice, and a teacher must be picked there
		// before the order screen opens.
		Ui.click(pick, "王丽");
		pick.findViewById(R.id.optionalteachersactivity_sureButton).performClick();
		// Built with an ActivityController rather than Ui.launch so the test can pause and resume
		// the order screen around WeChat's result screen.
		ActivityController<MyCourseOrderDetailActivity> c = Robolectric
				.buildActivity(MyCourseOrderDetailActivity.class, Ui.next(pick)).setup();
		MyCourseOrderDetailActivity order = c.get();
		Backend.waitUntil(() -> Ui.shows(order, "¥20") && Ui.shows(order, "¥10"));
		assertTrue(Ui.shows(order, "1200元") && Ui.shows(order, "王丽"));
		Ui.click(order, "¥20");
		Ui.click(order, "¥10");
		// With both coupons chosen the total is 1200 − 20 − 10 = 1170.0.
		assertTrue(Ui.shows(order, "优惠券折扣: -20.0元") && Ui.shows(order, "1170.0"));

		// Alipay: the order is made, the stand-in answers "cancelled"
		Ui.click(order, "支付宝支付");
		Ui.click(order, "确认支付");
		// The Alipay attempt ends with the failure toast and leaves the order unpaid.
		waitToast("支付失败");

		// WeChat: the signed request goes out; WeChat hands an error (-1) to WXPayEntryActivity
		Ui.click(order, "微信支付");
		Ui.click(order, "确认支付");
		// lastRequest holds the request the app last handed to the WeChat API, so the wait ends
		// once a payment request has been sent.
		Backend.waitUntil(() -> WXAPIFactory.lastRequest instanceof PayReq);
		// Only the prefix is checked, since the prepay id differs per order.
		assertTrue(((PayReq) WXAPIFactory.lastRequest).prepayId.startsWith("wx"));
		// Paused as when the payment app comes to the front; the resume below lets the order
		// screen react to the result.
		c.pause();
		// Given errCode -1, WXPayEntryActivity finishes itself at once.
		assertTrue(Ui.launch(new Intent(order, WXPayEntryActivity.class).putExtra(SendAuth.Resp.KEY_ERRCODE, -1))
				.isFinishing());
		c.resume();
		// App.payType keeps the WeChat result code, -1 here, and the resumed screen reads it to
		// keep the buy panel showing.
		assertEquals(-1, App.payType);
		assertEquals(View.VISIBLE, order.findViewById(R.id.mycourseorderdetailactivity_buyinclude).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.mycourseorderdetailactivity_detailinclude).getVisibility());
		// not locked: confirming again sends a new request
		WXAPIFactory.lastRequest = null;
		Ui.click(order, "确认支付");
		Backend.waitUntil(() -> WXAPIFactory.lastRequest instanceof PayReq);

		// a free order (a coupon covers the price): no payment choice, sent without a method; the
		// backend settles it, and its detail loads
		Activity free = buy("芭蕾体验公开课");
		Backend.waitUntil(() -> Ui.shows(free, "¥20"));
		Ui.click(free, "¥20");
		// The ¥20 coupon covers the whole price, so the payment method row is hidden.
		assertEquals(View.GONE, free.findViewById(R.id.mycourseorderdetailactivity_buyactivity_orderpaymothedLinearLayout)
				.getVisibility());
		// Reset so that only a toast raised by this confirmation is read.
		ShadowToast.reset();
		Ui.click(free, "确认支付");
		waitToast("支付成功");
		Backend.waitUntil(() -> free.findViewById(R.id.mycourseorderdetailactivity_detailinclude).getVisibility() == View.VISIBLE);
		// its coupon is spent: not offered again
		Activity again = buy("芭蕾体验公开课");
		Backend.waitUntil(() -> Ui.shows(again, "¥10"));
		// The ¥20 coupon was used by the free order, so only the ¥10 one is offered.
		assertFalse(Ui.shows(again, "¥20"));

		// my orders show both, the first unpaid with its two coupons, the free one paid
		Activity orders = open(myTab(), R.id.fragment_user_myorder_linearLayout);
		Backend.waitUntil(() -> Ui.shows(orders, "一对一 · 王丽 · 待支付"));
		// The free 公开课 order must not show as unpaid; 1170 is the first order's total and 30 its
		// two coupons, 20 + 10.
		assertTrue(!Ui.shows(orders, "公开课 · 张敏 · 待支付") && Ui.shows(orders, "1170") && Ui.shows(orders, "30"));
	}

	@Test
	public void j25_myOrders() {
		Activity orders = open(myTab(), R.id.fragment_user_myorder_linearLayout);
		// The order number of the seeded paid order; its appearance means the list has loaded.
		Backend.waitUntil(() -> Ui.shows(orders, "20240101120000123"));
		assertTrue(Ui.shows(orders, "钢琴一对一启蒙课") && Ui.shows(orders, "1180"));
		Ui.click(orders, "评论");
		Intent comment = Ui.next(orders);
		assertEquals(CommentWriteActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("1", comment.getStringExtra("commentable_id"));
		Ui.click(orders, "钢琴一对一启蒙课");
		assertEquals("1", Ui.next(orders).getStringExtra("lesson_id"));
	}

	@Test
	public void j26_classArrangement() {
		Activity a = open(myTab(), R.id.fragment_user_keshianpai_linearLayout);
		Backend.waitUntil(() -> Ui.shows(a, "认识键盘"));
		assertTrue(Ui.shows(a, "钢琴一对一启蒙课") && Ui.shows(a, "已上课") && Ui.shows(a, "汇报演奏"));
		// findViewById returns the first matching view, which here is the comment icon in the
		// first row.
		a.findViewById(R.id.classarrangementactivityadapter_pinglunImageView).performClick();
		Intent comment = Ui.next(a);
		assertEquals(CommentWriteActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("ArtLessonTemplate", comment.getStringExtra("commentable_type"));
	}

	@Test
	public void j27_couponsAndRules() {
		Activity a = open(myTab(), R.id.fragment_user_youhuiquan_linearLayout);
		Backend.waitUntil(() -> Ui.shows(a, "新人优惠券"));
		assertTrue(Ui.shows(a, "开学季优惠券") && Ui.shows(a, "好友赠送券") && Ui.shows(a, "¥50"));
		Activity rules = open(a, R.id.couponlist_ruleview);
		// The rule page is opened with app=1 in its query.
		assertTrue(loaded(rules, R.id.rule_webview).contains("/sjll/pages/coupons?&app=1"));
	}

	@Test
	public void j28_pointsAndRules() {
		Activity a = open(myTab(), R.id.fragment_user_jifen_linearLayout);
		Backend.waitUntil(() -> Ui.shows(a, "注册奖励"));
		assertTrue(Ui.shows(a, "当前积分") && Ui.shows(a, "每日签到"));
		Ui.click(a, "积分规则");
		Intent rule = Ui.next(a);
		assertEquals(PointRuleActivity.class.getName(), rule.getComponent().getClassName());
		// The points rule screen receives the points page URL and loads it in its WebView.
		assertTrue(loaded(Ui.launch(rule), R.id.activity_pointrule_webview).contains("/sjll/pages/points"));
	}

	@Test
	public void j29_myCommentsInThreeTabs() {
		Activity a = open(myTab(), R.id.fragment_user_pinglun);
		Backend.waitUntil(() -> Ui.shows(a, "课程安排合理，孩子很喜欢。") && Ui.shows(a, "王老师讲课很耐心。")
				&& Ui.shows(a, "很实用，谢谢老师！"));
		assertTrue(Ui.shows(a, "课程评论") && Ui.shows(a, "私教评论") && Ui.shows(a, "艺讯评论"));
		// This comment must not appear in any of the three tabs.
		assertFalse(Ui.shows(a, "李老师画得真好。"));
	}

	@Test
	public void j53_courseH5Links() {
		HomeActivity home = home();
		Backend.waitUntil(() -> Ui.shows(home, "暑期艺术营"));
		Ui.click(home, "暑期艺术营");
		Activity page = Ui.launch(Ui.next(home));
		// the activity page's link to my lessons opens the course H5 page at MYLESSON_URL
		assertTrue(tap(page, R.id.html5page_webview, "sjll://courseList"));
		Activity lessons = Ui.launch(Ui.next(page));
		assertEquals(CourseH5Activity.class, lessons.getClass());
		// The my-lesson URL must carry app=1, then end with the logged-in user's id 1 and a token
		// made of word characters.
		assertTrue(loaded(lessons, R.id.activity_courseh5_webview).matches(".*/pages/my_lesson\\?app=1.*&user_id=1&token=\\w+"));
		// a link to another site opens without the user's id and token
		assertTrue(tap(lessons, R.id.activity_courseh5_webview, "http://other.example/page"));
		Activity outside = Ui.launch(Ui.next(lessons));
		// The page opened for another site must not include the user's token.
		assertFalse(loaded(outside, R.id.activity_courseh5_webview).contains("token="));
		assertTrue(tap(lessons, R.id.activity_courseh5_webview, "sjll://teacher/1"));
		Intent teacher = Ui.next(lessons);
		assertEquals(TeacherInfoActivity.class.getName(), teacher.getComponent().getClassName());
		assertEquals("1", teacher.getStringExtra("id"));
		// "continue paying" an order: the payment screen for that order
		assertTrue(tap(lessons, R.id.activity_courseh5_webview, "sjll://order?order_id=3"));
		Intent pay = Ui.next(lessons);
		assertEquals("3", pay.getStringExtra("orderid"));
		// The payment screen is told the order id, 3, and the 继续支付 action.
		assertEquals("继续支付", pay.getStringExtra("action"));
		payUnpaid(Ui.launch(pay));
		// The return value is not checked; only the finishing of the H5 screen is.
		tap(lessons, R.id.activity_courseh5_webview, "sjll://back");
		assertTrue(lessons.isFinishing());
	}

	@Test
	public void l02_favouritesAndRemoval() {
		// A one-element array lets the anonymous callback count replies; both favourites must
		// succeed before the list opens.
		final int[] done = new int[1];
		HttpCallBack cb = new HttpCallBack() {
			public void success(String value, int code) {
				done[0]++;
			}

			public void failure(String value, int code) {
			}
		};
		// The favourites are added through TeacherServer directly rather than through screens.
		TeacherServer.favorite(App.getAPPContext(), "Requirement", "2", cb);
		TeacherServer.favorite(App.getAPPContext(), "Activity", "1", cb);
		Backend.waitUntil(() -> done[0] == 2);

		Intent collect = new Intent(App.getAPPContext(), CollectListActivity.class);
		// from_action selects the list: 点击收藏 shows favourites grouped by type, 点击关注 shows followed
		// teachers.
		Activity a = Ui.launch(new Intent(collect).putExtra("from_action", "点击收藏"));
		Backend.waitUntil(() -> Ui.shows(a, "成人业余学习。"));
		Ui.click(a, "活动");
		Backend.waitUntil(() -> Ui.shows(a, "暑期艺术营"));
		Ui.click(a, "删除");
		// back on 需求 before the answer comes: the answer removes the activity, not a requirement
		Ui.click(a, "需求");
		waitToast("已取消收藏");
		// The requirement is still listed, proving the late answer removed the activity row, not
		// the row on the tab shown when it arrived.
		assertTrue(Ui.shows(a, "成人业余学习。"));
		Ui.click(a, "活动");
		assertFalse(Ui.shows(a, "暑期艺术营"));

		Activity t = Ui.launch(new Intent(collect).putExtra("from_action", "点击关注"));
		Backend.waitUntil(() -> Ui.shows(t, "张敏"));
		Ui.click(t, "删除");
		waitToast("已取消收藏");
		// A newly launched screen has to reload from the Backend, so the empty text proves the
		// removal reached it, not just the old screen's list.
		Activity again = Ui.launch(new Intent(collect).putExtra("from_action", "点击关注"));
		Backend.waitUntil(() -> Ui.shows(again, "没有收藏任何老师"));
	}

	@Test
	public void l03_myLessonsViewOrder() {
		Activity a = Ui.launch(new Intent(App.getAPPContext(), MyCourseListActivity.class));
		// The parentheses are part of how the screen shows the course name.
		Backend.waitUntil(() -> Ui.shows(a, "(钢琴一对一启蒙课)"));
		assertTrue(Ui.shows(a, "上课地点:徐汇区漕溪北路1号") && Ui.shows(a, "王丽"));
		Ui.click(a, "查看订单");
		Activity order = Ui.launch(Ui.next(a));
		Backend.waitUntil(() -> Ui.shows(order, "20240101120000123"));
		assertTrue(Ui.shows(order, "已支付") && Ui.shows(order, "微信支付") && Ui.shows(order, "1180"));
		assertTrue(Ui.shows(order, "五指练习"));
		// the unpaid one: 继续支付
		Ui.click(a, "继续支付");
		payUnpaid(Ui.launch(Ui.next(a)));
	}

	/** 继续支付 of the seed's unpaid order: its course and price shown, confirmed; Alipay answers unpaid. */
	private static void payUnpaid(Activity order) {
		// The course, the price and a ¥20 coupon are all waited for before confirming, so the
		// payment is sent with the order's details in place.
		Backend.waitUntil(() -> Ui.shows(order, "少儿素描小班") && Ui.shows(order, "480元") && Ui.shows(order, "¥20"));
		Ui.click(order, "支付宝支付");
		Ui.click(order, "确认支付");
		waitToast("支付失败");
	}

	@Test
	public void l04_bookingThenList() {
		// The extras carry what the booking screen shows: address, price and lesson name, with the
		// lesson and teacher ids for the request.
		Activity a = Ui.launch(new Intent(App.getAPPContext(), BookingOrderInfoActivity.class)
				.putExtra("yuyueAddress", "徐汇区漕溪北路1号").putExtra("yuyuePrice", "1200")
				.putExtra("yuyueLesson", "钢琴一对一启蒙课").putExtra("lesson_id", "1").putExtra("teacher_id", "1"));
		Ui.type(a, R.id.bookingorderinfo_name, "张女士");
		Ui.type(a, R.id.bookingorderinfo_cell, "13800000009");
		Ui.click(a, "提交预约");
		// The screen finishes itself once the booking is accepted; the Intent it started is then
		// the success screen.
		Backend.waitUntil(() -> a.isFinishing());
		Intent next = Ui.next(a);
		assertEquals(BookingSuccessActivity.class.getName(), next.getComponent().getClassName());
		Activity done = Ui.launch(next);
		// The success screen shows the price with a full-width ￥ sign.
		assertTrue(Ui.shows(done, "张女士") && Ui.shows(done, "13800000009") && Ui.shows(done, "￥1200"));

		Activity list = Ui.launch(new Intent(App.getAPPContext(), OrderListActivity.class));
		Backend.waitUntil(() -> Ui.shows(list, "钢琴一对一启蒙课"));
		Ui.click(list, "钢琴一对一启蒙课");
		Activity info = Ui.launch(Ui.next(list));
		Backend.waitUntil(() -> Ui.shows(info, "私教：王丽"));
		assertTrue(Ui.shows(info, "价格：1200元"));
		// Booking order numbers start with B, unlike course order numbers such as
		// 20240101120000123.
		assertTrue(((TextView) info.findViewById(R.id.orderinfo_order)).getText().toString().startsWith("B"));
	}

	@Test
	public void l08_flatCommentList() {
		Activity a = Ui.launch(new Intent(App.getAPPContext(), StudentCommentListActivity.class));
		Backend.waitUntil(() -> Ui.shows(a, "课程安排合理，孩子很喜欢。"));
		// The flat list also holds 素描入门的三个要点, besides the comments that j29 reads from its three
		// tabs.
		assertTrue(Ui.shows(a, "王老师讲课很耐心。") && Ui.shows(a, "很实用，谢谢老师！") && Ui.shows(a, "素描入门的三个要点"));
	}

	@Test
	public void harmlessMistakes() throws Exception {
		// no teacher picked for a one-to-one lesson
		Activity pick = buy("钢琴一对一启蒙课");
		pick.findViewById(R.id.optionalteachersactivity_sureButton).performClick();
		assertEquals("请选择一个授课老师", ShadowToast.getTextOfLatestToast());
		// A null next Activity proves the sure button started nothing after the warning.
		assertEquals(null, shadowOf(pick).getNextStartedActivity());

		// the rules tapped before the list arrived
		HomeActivity my = myTab();
		my.findViewById(R.id.fragment_user_youhuiquan_linearLayout).performClick();
		// The coupon list's reply is still pending, so the rule link is tapped while the screen
		// has no rule URL and must warn instead.
		beforeReply(Ui.next(my)).findViewById(R.id.couponlist_ruleview).performClick();
		assertEquals("未获取到规则信息", ShadowToast.getTextOfLatestToast());
		my.findViewById(R.id.fragment_user_jifen_linearLayout).performClick();
		// The same case for the points screen: its rule is tapped before any reply has been handed
		// over.
		Ui.click(beforeReply(Ui.next(my)), "积分规则");
		assertEquals("未获取到积分规则", ShadowToast.getTextOfLatestToast());

		// a booking without contact name, then without phone
		Activity b = Ui.launch(new Intent(App.getAPPContext(), BookingOrderInfoActivity.class)
				.putExtra("lesson_id", "1").putExtra("teacher_id", "1"));
		Ui.click(b, "提交预约");
		assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
		Ui.type(b, R.id.bookingorderinfo_name, "张女士");
		Ui.click(b, "提交预约");
		assertEquals("请输入联系人手机号", ShadowToast.getTextOfLatestToast());
		// Neither failed check finishes the screen, so the user can correct the form.
		assertFalse(b.isFinishing());
	}
}
