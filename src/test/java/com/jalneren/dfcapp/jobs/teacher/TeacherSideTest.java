/*
 * Exercises the teacher's management screens as teacher 1 against Backend, which is started and
 * logged into before each test and stopped after. open walks the My tab to 教师管理 and then to one of
 * its rows, launching each screen from the Intent that the previous click started. remark, settle
 * and unfold are steps the tests repeat, and SettingsTest reuses open and remark. Each test waits
 * with Backend.waitUntil for the server's reply to show on screen before acting on it.
 */
package com.jalneren.dfcapp.jobs.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.Backend;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.Ui;
import com.jalneren.dfcapp.app.home.HomeActivity;
import com.jalneren.dfcapp.app.message.MessageInfoActivity;
import com.jalneren.dfcapp.app.teacher.CommentListActivity;
import com.jalneren.dfcapp.app.teacher.TeacherOrderListActivity;
import com.jalneren.dfcapp.app.teacher.TeacherScheduleActivity;
import com.jalneren.dfcapp.app.user.TeacherManagerActivity;
import com.jalneren.dfcapp.util.DateUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J42–J44, the teacher side: Home → My → 教师管理 as teacher 1 (王丽, user 2), whose seed order
 * from student 1 (course 钢琴一对一启蒙课) has lessons today and on the same weekday of other weeks.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherSideTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
		Backend.login("13900000002", "654321");
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	/** Home → My → 教师管理 → the given row. */
	static <T extends Activity> T open(String row) {
		// Ui.myTab gives the home screen with the My tab shown.
		HomeActivity home = Ui.myTab();
		Ui.click(home, "教师管理");
		TeacherManagerActivity manager = Ui.launch(Ui.next(home));
		Ui.click(manager, row);
		return Ui.launch(Ui.next(manager));
	}

	/** Types a remark into the edit dialog that the tapped name opened and confirms it. */
	static void remark(String text) {
		// Must be called right after the click that opened the edit dialog, since it takes the
		// latest dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.infochangeactivity_showdialog_value)).setText(text);
		d.findViewById(R.id.infochangeactivity_showdialog_rightbutton).performClick();
	}

	/** Lets a smooth pager scroll end, as frames would (the page settles, then goes idle). */
	static void settle(ViewPager pager) {
		// A second of looper time lets the smooth scroll's posted frames run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll(); // the last step
		pager.computeScroll(); // the end
		// A further 100 ms runs what the pager posts once it goes idle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Unfolds the students of the first lesson shown. */
	static void unfold(Activity a) {
		// findViewById returns the first view with that id, so this is the first lesson's row.
		a.findViewById(R.id.mysheduleactivityaddapter_xueyuanarrow_LinearLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void j42_weeklySchedule_dayPages_backToToday_remark() {
		final TeacherScheduleActivity a = open("我的课表");
		Backend.waitUntil(() -> Ui.shows(a, "钢琴一对一启蒙课"));
		unfold(a);
		// The unfolded lesson shows its time and the student.
		assertTrue(Ui.shows(a, "15:00-16:00") && Ui.shows(a, "小明同学"));
		// a message to the student
		Ui.click(a, "私信");
		Intent chat = Ui.next(a);
		// Class name and destID are joined so that one assert covers both; destID 1 is student 1.
		assertEquals(MessageInfoActivity.class.getName() + " 1", chat.getComponent().getClassName() + " " + chat.getStringExtra("destID"));
		// a remark for the student
		Ui.click(a, "小明同学");
		remark("小明妈妈");
		// The toast shows only after the server accepts the remark, and the list then shows it.
		Backend.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Ui.shows(a, "小明妈妈"));

		// next week's page asks for the same weekday: a lesson, with the remark the server kept
		ViewPager pager = (ViewPager) a.findViewById(R.id.teacherscheduleactivity_viewpager);
		// A smooth move, so settle is needed before the new page loads.
		pager.setCurrentItem(pager.getCurrentItem() + 1, true);
		settle(pager);
		Backend.waitUntil(() -> Ui.shows(a, "钢琴一对一启蒙课"));
		unfold(a);
		// The new page's lesson comes from the server, so the remark shown proves it was saved
		// there.
		assertTrue(Ui.shows(a, "小明妈妈"));
		// another day of that week: none
		int other = DateUtil.getCurrentWeekName() % 7;
		// findViewWithTag searches the pager's pages for the day cell with that tag; clicking it
		// loads that day, which has no lesson.
		pager.findViewWithTag(DateUtil.getOtherWeekDay(DateUtil.getWeekDay().get(0), 1).get(6 - other)).performClick();
		assertTrue(Ui.shows(a, "当天没有课程"));
		// back to today
		a.findViewById(R.id.teacherscheduleactivity_comebacknowImageView).performClick();
		// The back-to-today button also scrolls smoothly, so the pager is settled again.
		settle(pager);
		Backend.waitUntil(() -> Ui.shows(a, "钢琴一对一启蒙课"));
		// Once the pager is back on today, the header shows the first seven characters of the
		// current date.
		assertEquals(DateUtil.getCurrentDate().substring(0, 7),
				((TextView) a.findViewById(R.id.teacherscheduleactivity_selectDateTextView)).getText().toString());
	}

	@Test
	public void j43_teacherOrders_remarkAndCall() {
		final TeacherOrderListActivity a = open("查看订单");
		// The order number shows once the list has loaded.
		Backend.waitUntil(() -> Ui.shows(a, "20240101120000123"));
		// 1200 is the order's amount as listed.
		assertTrue(Ui.shows(a, "钢琴一对一启蒙课") && Ui.shows(a, "1200") && Ui.shows(a, "小明同学"));
		Ui.click(a, "小明同学");
		remark("钢琴小明");
		Backend.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Ui.shows(a, "钢琴小明"));
		// call the student: the dial Intent goes to the host
		Ui.click(a, "电话");
		// The call waits for confirmation in the yes/no dialog, whose left button confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_no_l).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = Ui.next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number is the phone that student 1 logs in with.
		assertEquals("tel:13800000001", call.getDataString());
	}

	@Test
	public void j44_commentsReceived() {
		final CommentListActivity a = open("课时评论");
		// Waiting for one comment ensures the list has loaded before the others are checked.
		Backend.waitUntil(() -> Ui.shows(a, "王老师讲课很耐心。"));
		// the comment on the teacher's course, under the course's name
		assertTrue(Ui.shows(a, "课程安排合理，孩子很喜欢。") && Ui.shows(a, "钢琴一对一启蒙课"));
		// A comment on another teacher does not appear in this teacher's list.
		assertTrue(!Ui.shows(a, "李老师画得真好。"));
	}
}
