/*
 * Covers the course and teacher detail screens against the local backend: detail tabs, opening a
 * teacher, sharing to WeChat, writing course and teacher comments, calling or chatting, and the
 * image and video viewers. setUp starts the backend and tearDown stops it for every test.
 * openCourse and openTeacher walk from a fresh Home to a loaded detail screen and are shared with
 * other tests. shareToFriend taps the first cell of the latest share dialog and reads the request
 * captured in WXAPIFactory.lastRequest. parcelled round-trips an Intent through a Parcel.
 */
package com.jalneren.dfcapp.jobs.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.Backend;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.Ui;
import com.jalneren.dfcapp.app.comment.CommentContainerActivity;
import com.jalneren.dfcapp.app.course.CourseDetailActivity;
import com.jalneren.dfcapp.app.home.HomeActivity;
import com.jalneren.dfcapp.app.message.MessageInfoActivity;
import com.jalneren.dfcapp.app.teacher.CommentWriteActivity;
import com.jalneren.dfcapp.app.teacher.ImagePageActivity;
import com.jalneren.dfcapp.app.teacher.LessonImageActivity;
import com.jalneren.dfcapp.app.teacher.TeacherInfoActivity;
import com.jalneren.dfcapp.app.teacher.VideoPlayActivity;
import com.jalneren.dfcapp.model.LessonImgsModel;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J19 course detail and share, J24 course comment, J21 teacher detail, J22 contact, J23 teacher comments, J54/L13 image viewers. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	/** Home → courses tab → a course row → its detail, loaded. */
	static CourseDetailActivity openCourse(String name) {
		HomeActivity home = Ui.launch(new Intent(App.getAPPContext(), HomeActivity.class));
		home.findViewById(R.id.menu_teachercourselist_layout).performClick();
		// Runs the tab switch's posted work before the list view is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) home.findViewById(R.id.fragmencoursetlist__listview);
		// Waits for the course's name as well as the adapter, so Lists.row has a row to find.
		Backend.waitUntil(() -> list.getAdapter() != null && Ui.shows(list, name));
		Lists.row(list, name).performClick();
		CourseDetailActivity detail = Ui.launch(Ui.next(home));
		// Returns only after the detail request has filled the screen, so callers can assert on
		// its fields at once.
		Backend.waitUntil(() -> Ui.shows(detail, name));
		return detail;
	}

	static SendMessageToWX.Req shareToFriend() {
		// Cleared first so a request left by an earlier share cannot pass as this one. If no
		// request is sent, reading req.scene fails.
		WXAPIFactory.lastRequest = null;
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
		// Cell 0 of the share grid is checked to send to WXSceneSession, the chat scene.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		return req;
	}

	@Test
	public void courseDetailShowsItsTeachersAndCommentsAndSharesToWeChat() {
		CourseDetailActivity detail = openCourse("钢琴一对一启蒙课");
		assertTrue(Ui.shows(detail, "1200元") && Ui.shows(detail, "零基础钢琴启蒙，共4课时。"));
		// The comments tab loads its content by its own request, hence the wait on the comment
		// text.
		Ui.click(detail, "学员评论");
		Backend.waitUntil(() -> Ui.shows(detail, "课程安排合理，孩子很喜欢。"));
		Ui.click(detail, "私教信息");
		Backend.waitUntil(() -> Ui.shows(detail, "赵婷"));
		Ui.click(detail, "王丽");
		Intent teacher = Ui.next(detail);
		assertEquals(TeacherInfoActivity.class.getName(), teacher.getComponent().getClassName());
		// The teacher id travels as the string extra "id" and not as a number.
		assertEquals("1", teacher.getStringExtra("id"));

		detail.findViewById(R.id.coursedetailactivity_share).performClick();
		SendMessageToWX.Req req = shareToFriend();
		assertEquals("钢琴一对一启蒙课", req.message.title);
		// The shared web link ends with the id of the course shown, here 1.
		assertTrue((req.message.mediaObject).webpageUrl.endsWith("course?id=1"));
	}

	@Test
	public void aBuyerWritesACourseCommentThatThenShowsOnTheCourse() {
		Backend.login("13800000001", "123456");
		CourseDetailActivity detail = openCourse("钢琴一对一启蒙课");
		detail.findViewById(R.id.coursedetailactivity_commentImageView).performClick();
		Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
		// commentable_type tells the writer what the comment belongs to; a course passes
		// ArtLessonTemplate.
		assertEquals("ArtLessonTemplate", write.getStringExtra("commentable_type"));
		CommentWriteActivity writer = Ui.launch(write);
		Ui.type(writer, R.id.commentwrite_content, "老师很有耐心");
		writer.submit(null);
		// The writer finishes itself once the server accepts the comment, so isFinishing marks the
		// end of the request.
		Backend.waitUntil(writer::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// Robolectric does not deliver activity results by itself. receiveResult hands the
		// writer's code and Intent back to the detail screen as a finished writer would.
		shadowOf(detail).receiveResult(write, shadowOf(writer).getResultCode(), shadowOf(writer).getResultIntent());
		Ui.click(detail, "学员评论");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Ui.shows(detail, "老师很有耐心"));
		// the backend keeps it: a new visit shows it too
		CourseDetailActivity again = openCourse("钢琴一对一启蒙课");
		Ui.click(again, "学员评论");
		// The author's name must show beside the new text too.
		Backend.waitUntil(() -> Ui.shows(again, "老师很有耐心") && Ui.shows(again, "小明同学"));
	}

	/** Home → courses tab → teachers → a teacher row → the teacher's detail, loaded. */
	static TeacherInfoActivity openTeacher(String name) {
		HomeActivity home = Ui.launch(new Intent(App.getAPPContext(), HomeActivity.class));
		home.findViewById(R.id.menu_teachercourselist_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.fragment_courseteacherlist_sijiao_button).performClick();
		ListView list = (ListView) home.findViewById(R.id.fragmentlist__listview);
		Backend.waitUntil(() -> list.getAdapter() != null && Ui.shows(list, name));
		Lists.row(list, name).performClick();
		TeacherInfoActivity t = Ui.launch(Ui.next(home));
		// Waits only for the adapter; the tests build each row themselves through getView.
		Backend.waitUntil(() -> ((ListView) t.findViewById(R.id.teacherinfo_listview)).getAdapter() != null);
		return t;
	}

	@Test
	public void teacherDetailFollowsShowsPhotosPostAndVideoAndShares() {
		Backend.login("13800000001", "123456");
		TeacherInfoActivity t = openTeacher("王丽");
		ListView list = (ListView) t.findViewById(R.id.teacherinfo_listview);
		assertTrue(Ui.shows(list, "8年教龄") && Ui.shows(list, "钢琴表演"));

		t.findViewById(R.id.teacherinfo_collect).performClick();
		// Each tap toggles following, and each toast is awaited separately because the requests
		// are asynchronous.
		Backend.waitUntil(() -> "已关注".equals(ShadowToast.getTextOfLatestToast()));
		t.findViewById(R.id.teacherinfo_collect).performClick();
		Backend.waitUntil(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));

		// photos → the image viewer (J54): a tap hides and shows the caption bar
		View photos = list.getAdapter().getView(3, null, list);
		// Row 3 holds the photos; tapping the third image starts the viewer for a result.
		photos.findViewById(R.id.t_info_item2_img3).performClick();
		Intent images = shadowOf(t).getNextStartedActivityForResult().intent;
		assertEquals(ImagePageActivity.class.getName(), images.getComponent().getClassName());
		// The parcelled copy makes the image list extra go through its Parcel form, as on a
		// device.
		ImagePageActivity viewer = Ui.launch(parcelled(images));
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.lessonimage_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		View bar = viewer.findViewById(R.id.lessonimage_topbar);
		// Only a change in visibility is asserted, so the test holds whichever state the bar
		// starts in.
		int before = bar.getVisibility();
		pager.getChildAt(0).performClick();
		assertTrue(bar.getVisibility() != before);

		// the video → VideoPlayActivity
		View video = ((ViewGroup) list.getAdapter().getView(4, null, list).findViewById(R.id.t_info_item3_lessons)).getChildAt(0);
		// The first child of row 4's lesson strip is the seeded video.
		video.performClick();
		Intent play = Ui.next(t);
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("path").endsWith("video1.m3u8"));
		VideoPlayActivity player = Ui.launch(play);
		assertTrue(Ui.shows(player, "钢琴示范"));

		// the latest post → the author's page
		View post = list.getAdapter().getView(5, null, list);
		assertTrue(Ui.shows(post, "声乐练习的呼吸方法"));
		post.findViewById(R.id.t_info_item11_allartTextView).performClick();
		// The all-posts link opens the author's page with id 2, not the id 1 that opened this
		// teacher from the course test.
		assertEquals("2", Ui.next(t).getStringExtra("id"));

		t.findViewById(R.id.teacherinfo_share).performClick();
		assertEquals("王丽老师", shareToFriend().message.title);
	}

	@Test
	public void contactingATeacherCallsTheDecodedNumberOrOpensTheChat() {
		Backend.login("13800000001", "123456");
		TeacherInfoActivity t = openTeacher("王丽");
		Ui.click(t, "预约");
		// The dialog shows the number with its middle digits masked, while the call Intent below
		// carries every digit.
		assertTrue(Ui.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "139****0002"));
		// The dialog's left button is the one that leads to the ACTION_CALL Intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_no_l).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = Ui.next(t);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000002", call.getDataString());

		Ui.click(t, "咨询");
		Intent chat = Ui.next(t);
		assertEquals(MessageInfoActivity.class.getName(), chat.getComponent().getClassName());
		// The chat opens with destID "2" as a string extra.
		assertEquals("2", chat.getStringExtra("destID"));
	}

	@Test
	public void aTeachersCommentsAreReadAndABuyerWritesOne() {
		Backend.login("13800000001", "123456");
		TeacherInfoActivity t = openTeacher("王丽");
		ListView list = (ListView) t.findViewById(R.id.teacherinfo_listview);
		View comments = list.getAdapter().getView(6, null, list);
		assertTrue(Ui.shows(comments, "王老师讲课很耐心。"));
		((EditText) comments.findViewById(R.id.t_info_item8_commenteditEditText)).setText("讲解清楚");
		comments.findViewById(R.id.t_info_item8_submitCommentButton).performClick();
		Backend.waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new comment appears in the same detached row view, without building it again through
		// getView.
		assertTrue(Ui.shows(comments, "讲解清楚"));

		comments.findViewById(R.id.t_info_item8_more).performClick();
		Intent all = Ui.next(t);
		assertEquals(CommentContainerActivity.class.getName(), all.getComponent().getClassName());
		CommentContainerActivity c = Ui.launch(all);
		// The full comment list shows both the comment just written and the seeded one.
		Backend.waitUntil(() -> Ui.shows(c, "讲解清楚") && Ui.shows(c, "王老师讲课很耐心。"));
	}

	@Test
	public void lessonImagesAreShownOneAPageWithTheirNames() {
		ArrayList<LessonImgsModel> imgs = new ArrayList<LessonImgsModel>();
		for (String n : new String[] { "认识键盘", "五指练习" }) {
			LessonImgsModel m = new LessonImgsModel();
			m.name = n;
			// Both pages use the same image from the local server, so only the names tell the
			// pages apart.
			m.img_url = Backend.server.address() + "/files/seed/c1.png";
			imgs.add(m);
		}
		Intent intent = new Intent(App.getAPPContext(), LessonImageActivity.class);
		intent.putExtra("model", imgs);
		intent.putExtra("title", "课程图片");
		// parcelled makes the ArrayList extra go through the Parcel before the activity reads it.
		LessonImageActivity a = Ui.launch(parcelled(intent));
		ViewPager pager = (ViewPager) a.findViewById(R.id.lessonimage_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(Ui.shows(a, "课程图片") && Ui.shows(a, "认识键盘"));
		pager.setCurrentItem(1);
		// Idling after the page change lets the caption update. The first name must then be gone,
		// so only one name shows per page.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Ui.shows(a, "五指练习"));
		assertFalse(Ui.shows(a, "认识键盘"));
	}

	/** The Intent as the host hands it over: written to a Parcel and read back. */
	static Intent parcelled(Intent intent) {
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		// Rewinds the read position to the start. Without it, createFromParcel would begin reading
		// at the end of the written data.
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		// The Parcel returns to its pool. The copy was already read out of it, so the copy stays
		// usable.
		p.recycle();
		return copy;
	}
}
