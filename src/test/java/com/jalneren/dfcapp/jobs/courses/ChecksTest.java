/*
 * Drives the courses and teachers tabs, the search screen, the teacher and course detail screens
 * and the comment writer into their input checks, and asserts the toast each one shows. It
 * rewrites the seed so basic data has no course types and one extra teacher has no phone and a
 * video with an empty address. The steps reuse screens opened earlier in the same test, so their
 * order matters. Lists.startWith starts the server and tearDown stops it.
 */
package com.jalneren.dfcapp.jobs.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.Backend;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.Ui;
import com.jalneren.dfcapp.app.course.CourseDetailActivity;
import com.jalneren.dfcapp.app.home.HomeActivity;
import com.jalneren.dfcapp.app.teacher.CommentWriteActivity;
import com.jalneren.dfcapp.app.teacher.CourseSearchActivity;
import com.jalneren.dfcapp.app.teacher.TeacherInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The harmless mistakes the courses and teachers screens check for, and their messages. */
@RunWith(RobolectricTestRunner.class)
public class ChecksTest {

	@After
	public void tearDown() {
		// Stops the server that Lists.startWith started, so the next test does not find it
		// running.
		Backend.stop();
	}

	/**
	 * Idles the main looper first because the toast is posted from a click handler, and only then
	 * reads the newest toast.
	 */
	private static void toast(String text) {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachCheckShowsItsMessage() throws Exception {
		// basic data without course types; a teacher with no phone and a video without its address
		Lists.startWith("\n  \"tags\": [", "], \"unused_tags\": [", "\n  \"teachers\": [",
				"{\"id\": 100, \"user_id\": 99, \"name\": \"孙悦\", \"tags\": [], \"teach_age\": 3, \"hour_price\": 100,"
						+ " \"areas\": [], \"subjects\": [\"声乐\"], \"banners\": [], \"videos\": [{\"img_url\": \"\", \"m3u8_url\": \"\", \"name\": \"试讲\"}]},\n");
		// Login comes after Lists.startWith because that call restarts the server. Its first
		// marker pair puts a closing bracket right after the opening of the tags array, which
		// leaves tags empty and moves the seed's own tags under another key.
		Backend.login("13800000001", "123456");
		HomeActivity home = Ui.launch(new Intent(App.getAPPContext(), HomeActivity.class));
		// The filter checks read App.basicModel, so the tab is opened only once the basic data
		// request has filled it.
		Backend.waitUntil(() -> App.basicModel != null);
		home.findViewById(R.id.menu_teachercourselist_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView courses = (ListView) home.findViewById(R.id.fragmencoursetlist__listview);
		Backend.waitUntil(() -> courses.getAdapter() != null);
		String noFilters = "筛选数据获取失败,暂不能进行筛选,请检查网络,稍后再试";
		home.findViewById(R.id.fragmencoursetlist_shuaixuanbar_choosecourse_linearlayout).performClick();
		toast(noFilters);
		// Clears the recorded toasts so the teachers tab check can only pass on its own toast, not
		// on the identical one just shown.
		ShadowToast.reset();
		home.findViewById(R.id.fragment_courseteacherlist_sijiao_button).performClick();
		ListView teachers = (ListView) home.findViewById(R.id.fragmentlist__listview);
		// Waits for the added teacher's name, not only for an adapter, because a later step taps
		// that row.
		Backend.waitUntil(() -> teachers.getAdapter() != null && Ui.shows(teachers, "孙悦"));
		home.findViewById(R.id.fragmentlist_shuaixuanbar_choosecourse_linearlayout).performClick();
		toast(noFilters);

		// search without a keyword
		home.findViewById(R.id.fragment_courseteacherlist_searchImageView_toplayout).performClick();
		CourseSearchActivity search = Ui.launch(Ui.next(home));
		// Only spaces are typed, and the blank-keyword toast is still expected, so whitespace
		// counts as no keyword.
		Ui.type(search, R.id.searchactivity_keyword_EditText, "  ");
		search.findViewById(R.id.searchactivity_keyword_search).performClick();
		toast("请输入关键字");

		// a teacher without a phone and with a video that has no address
		Lists.row(teachers, "孙悦").performClick();
		TeacherInfoActivity t = Ui.launch(Ui.next(home));
		ListView info = (ListView) t.findViewById(R.id.teacherinfo_listview);
		Backend.waitUntil(() -> info.getAdapter() != null);
		// The added teacher has no phone, so booking shows a toast here instead of the confirm
		// dialog checked in DetailsTest.
		Ui.click(t, "预约");
		toast("未获取到电话号码");
		((ViewGroup) info.getAdapter().getView(4, null, info).findViewById(R.id.t_info_item3_lessons)).getChildAt(0)
				.performClick();
		// Row 4 of the detail list is the video strip, and its first entry has an empty m3u8
		// address, so the tap must toast instead of starting the player.
		toast("视频地址错误");

		// a teacher comment that is blank or longer than 100 characters
		Intent first = new Intent(App.getAPPContext(), TeacherInfoActivity.class).putExtra("id", "1");
		TeacherInfoActivity wang = Ui.launch(first);
		ListView wangInfo = (ListView) wang.findViewById(R.id.teacherinfo_listview);
		Backend.waitUntil(() -> wangInfo.getAdapter() != null);
		// Row 6 is the comment box. It is built detached through getView with a null convertView,
		// and its views are driven directly.
		View box = wangInfo.getAdapter().getView(6, null, wangInfo);
		box.findViewById(R.id.t_info_item8_submitCommentButton).performClick();
		toast("请输入评论内容");
		((EditText) box.findViewById(R.id.t_info_item8_commenteditEditText)).setText(new String(new char[101]).replace('\0', '好'));
		// new String(new char[101]) gives 101 NUL characters, and replace turns each into one
		// visible character. The 101 characters are one over the limit, and the message appears on
		// setText alone, without a submit tap.
		toast("你最多可以输入100个字");

		// a course comment that is blank
		Intent course = new Intent(App.getAPPContext(), CourseDetailActivity.class).putExtra("lesson_id", "1");
		CourseDetailActivity detail = Ui.launch(course);
		Backend.waitUntil(() -> Ui.shows(detail, "钢琴一对一启蒙课"));
		detail.findViewById(R.id.coursedetailactivity_commentImageView).performClick();
		// The writer is started for a result, so its Intent comes from
		// getNextStartedActivityForResult and not from Ui.next.
		CommentWriteActivity writer = Ui.launch(shadowOf(detail).getNextStartedActivityForResult().intent);
		writer.submit(null);
		toast("请填写评论内容");

		// a course page opened without its id
		CourseDetailActivity none = Ui.launch(new Intent(App.getAPPContext(), CourseDetailActivity.class));
		// With no lesson_id extra, the detail screen toasts and then finishes itself.
		toast("获取课程的ID失败");
		assertTrue(none.isFinishing());
	}
}
