/*
 * Drives the art-news screens under Robolectric against the in-process backend that Backend.start
 * launches before each test and Backend.stop settles and shuts down after it. The helpers reach a
 * topic page's feed list through the home ViewPager's adapter. They find rows by binding fresh
 * adapter views and matching their text, and they wait for asynchronous replies with
 * Backend.waitUntil, which idles the main looper between polls every 20 ms for at most 15 s. Tests
 * that need a signed-in user call Backend.login first; the others run as a guest. Most tests then
 * follow one user path and assert on toasts, launched intents and list contents.
 */
package com.jalneren.dfcapp.jobs.artnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.Backend;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.Ui;
import com.jalneren.dfcapp.app.art.manager.ArtManagerContainerActivity;
import com.jalneren.dfcapp.app.artnews.ArtNewsCommentListActivity;
import com.jalneren.dfcapp.app.artnews.ArtNewsDetailActivity;
import com.jalneren.dfcapp.app.artnews.PersonHomePageActivity;
import com.jalneren.dfcapp.app.artnews.PublicArtNewsActivity;
import com.jalneren.dfcapp.app.comment.CommentContainerActivity;
import com.jalneren.dfcapp.app.home.HomeActivity;
import com.jalneren.dfcapp.app.teacher.ImagePageActivity;
import com.jalneren.dfcapp.app.teacher.TeacherInfoActivity;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.server.ArtNewsServer;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.view.XListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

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

import com.sun.net.httpserver.HttpServer;

/** Art news (J32–J41, L15): Home → the art-news tab, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ArtNewsTest {

	@Before
	public void setUp() throws Exception {
		// Backend.start clears the static LocalBroadcastManager, starts the server from the seed
		// file on a free port and repoints Config.ADDRESS at it. Every test therefore talks to a
		// freshly started server.
		Backend.start();
	}

	@After
	public void tearDown() throws Exception {
		// Backend.stop settles the AsyncTask pool and the main looper before stopping the server,
		// so a reply still under way cannot arrive during the next test; it then clears the
		// broadcast manager again.
		Backend.stop();
	}

	private static void idle() {
		// Runs only the main-looper tasks that are due now, without advancing the clock; work
		// posted with a delay stays pending, unlike in frame().
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the host run a layout pass (a frame). */
	private static void frame() {
		// Advancing the looper clock by 100 ms also runs delayed posts, such as a list's layout
		// pass after its data changes; shownRow depends on this before it reads child views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Home opened on the art-news tab, its topics and first feed loaded. */
	private static HomeActivity artNewsTab() {
		// Ui.launch receives an intent built on the application context rather than on another
		// activity.
		HomeActivity home = Ui.launch(new Intent(App.getAPPContext(), HomeActivity.class));
		home.findViewById(R.id.menu_yixun_layout).performClick();
		// The seeded post's title can only appear once the topic list and the first feed page have
		// both been answered and bound. If they never arrive, waitUntil throws AssertionError
		// after 15 s.
		Backend.waitUntil(() -> Ui.shows(home, "素描入门的三个要点"));
		return home;
	}

	/** The feed list of the topic tab at this position. */
	private static XListView feed(HomeActivity home, int position) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.fragment_artnews_container_viewpager);
		// The cast requires the home pager's adapter to be a FragmentStatePagerAdapter. getView on
		// the fragment returned for that position is null until that fragment's view has been
		// built, so callers use this only after the tab has loaded.
		Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
		return (XListView) page.getView().findViewById(R.id.fragmen_artnews_list_listview);
	}

	/** Clicks the item of a list or grid that shows this text, as a tap on that row would. */
	private static void clickItem(AdapterView<?> list, String text) {
		// Each item is bound fresh with getView(i, null, list), so the match does not depend on
		// which rows are laid out on screen. The first matching position wins, and the position is
		// passed as both position and id to performItemClick, which calls the list's item-click
		// listener.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (Ui.shows(v, text)) {
				list.performItemClick(v, i, i);
				return;
			}
		}
		throw new AssertionError("no item shows " + text);
	}

	/** A fresh row of the list for the post with this title, bound as the list binds it. */
	private static View row(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The returned view is not attached to the list, but clicks on it still reach the
			// listeners the adapter set while binding. Calling row again after a change binds from
			// the adapter's current data; j35 uses this to read the favourite count as "1" and
			// later as "0".
			View v = list.getAdapter().getView(i, null, list);
			if (Ui.shows(v, title)) {
				return v;
			}
		}
		throw new AssertionError("no row shows " + title);
	}

	private static String toast() {
		// ShadowToast keeps returning the latest text until it is reset. A test that expects the
		// same text twice must therefore reset it first, or its wait would pass at once on the old
		// toast.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The laid-out row of the list that shows this text (after a layout pass). */
	private static View shownRow(ListView list, String text) {
		// Only children already attached to the list are searched. A row scrolled out of view
		// therefore fails with AssertionError even if the adapter holds it, so the frame comes
		// first to lay out rows for the newest data.
		frame();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Ui.shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no laid-out row shows " + text);
	}

	/** Home → My → 艺讯管理: the art-news manager, its page lists loaded. */
	private static ArtManagerContainerActivity manager() {
		// Opens the manager from the My tab by clicking its label, then launches the intent that
		// click produced.
		HomeActivity home = Ui.myTab();
		Ui.click(home, "艺讯管理");
		return Ui.launch(Ui.next(home));
	}

	private static XListView managerList(ArtManagerContainerActivity manager, int position) {
		ViewPager pager = (ViewPager) manager.findViewById(R.id.activity_artmanagercontainer_viewpager);
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
		// The first manager page uses its own list id, while the later pages use the feed
		// fragment's list id. j39 shows that position 1 holds collected posts and position 2 holds
		// followed users.
		return (XListView) page.findViewById(position == 0 ? R.id.fragment_artmanager_myartnewslist_listview
				: R.id.fragmen_artnews_list_listview);
	}

	/** The texts of the topic tab strip. */
	private static List<String> tabs(HomeActivity home) {
		// j33 compares these texts in order, so the strip's child order must follow the tab order.
		return Ui.texts(home.findViewById(R.id.fragment_artnews_container_ScrollView_LinearLayout));
	}

	@Test
	public void j32_topicTabsShowTheirFeedsAndLoadMore() {
		Backend.login("13800000001", "123456");
		// seven more posts, so that 推荐 (all topics) holds 13: one page of 12 and one more
		final int[] done = {0};
		// The callbacks only count successes and ignore failures. A failed post therefore makes
		// the wait below time out after 15 s instead of failing at once. Since 13 posts fill the
		// recommended feed after 7 are added, the seed holds 6.
		for (int i = 1; i <= 7; i++) {
			ArtNewsServer.postOrUpdateArt(App.getAPPContext(), false, "", "速写练习" + i, "每日一练", "2", null,
					new HttpCallBack() {
						public void success(String value, int code) {
							done[0]++;
						}

						public void failure(String value, int code) {
						}
					});
		}
		// The callbacks are counted while waitUntil idles the main looper between polls.
		Backend.waitUntil(() -> done[0] == 7);
		HomeActivity home = artNewsTab();
		// Loading the tab caches the topic list under the key "ArtNewsTopics".
		assertTrue(LocalDataUtil.getValue(home, "ArtNewsTopics").contains("书法"));
		XListView all = feed(home, 0);
		Backend.waitUntil(() -> Ui.shows(all, "速写练习7"));
		// The seeded post is absent from page 1 because the seven new posts and the other seeded
		// ones fill its 12 rows. It only appears once page 2 loads at the end of this test.
		assertFalse(Ui.shows(all, "素描入门的三个要点"));
		// pulled down while a page remains: page 1 replaces the rows
		ListAdapter first = all.getAdapter();
		ViewPager topics = (ViewPager) home.findViewById(R.id.fragment_artnews_container_viewpager);
		((XListView.IXListViewListener) ((FragmentStatePagerAdapter) topics.getAdapter()).getItem(0)).onRefresh();
		// The wait ends on either a new adapter or a duplicated row. If the refresh appended page
		// 1 instead of replacing the rows, "速写练习7" would appear twice and the assertion below
		// would fail, rather than the wait timing out.
		Backend.waitUntil(() -> all.getAdapter() != first || Collections.frequency(Ui.texts(all), "速写练习7") > 1);
		assertEquals(1, Collections.frequency(Ui.texts(all), "速写练习7"));
		// the topic tab 音乐 shows that topic's posts only
		Ui.click(home, "音乐");
		idle();
		ViewPager pager = (ViewPager) home.findViewById(R.id.fragment_artnews_container_viewpager);
		// "音乐" is the third tab, so its index is 2, after "推荐" and "绘画", matching the tab order
		// asserted in j33.
		assertEquals(2, pager.getCurrentItem());
		XListView music = feed(home, 2);
		Backend.waitUntil(() -> Ui.shows(music, "孩子学钢琴几岁开始合适") && Ui.shows(music, "声乐练习的呼吸方法"));
		assertFalse(Ui.shows(music, "速写练习1"));
		// back on 推荐, scrolled to the bottom: the next page comes
		Ui.click(home, "推荐");
		idle();
		// Selects near the end, lays out, scrolls 2000 px past the end, lays out again and then
		// reports SCROLL_STATE_IDLE by hand. This delivers the same sequence a fling to the bottom
		// would, and the list's scroll handling must then request page 2, which holds the 13th
		// post.
		all.setSelection(all.getCount() - 2);
		frame();
		all.scrollListBy(2000);
		frame();
		all.onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Backend.waitUntil(() -> Ui.shows(all, "素描入门的三个要点"));
	}

	@Test
	public void j32_topicsAnsweredAfterTheUserLeftAreDropped() throws Exception {
		// The screen is built through an ActivityController so that the test can later pause, stop
		// and destroy it.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
				new Intent(App.getAPPContext(), HomeActivity.class)).setup();
		// Settling first lets Home's startup requests be answered by the seeded server before
		// answerAll repoints Config.ADDRESS.
		Backend.settle();
		CountDownLatch answer = new CountDownLatch(1);
		// answerAll makes every request wait on the latch, so the topic reply is still held back
		// when Home is destroyed.
		HttpServer slow = Backend.answerAll("{\"code\":0,\"data\":{\"topics\":[{\"id\":\"1\",\"name\":\"音乐\"}]}}", answer);
		home.get().findViewById(R.id.menu_yixun_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The lifecycle runs to destroy before the latch opens, so the reply can only reach a
		// screen that is gone.
		home.pause().stop().destroy();
		answer.countDown();
		// Opening the latch and then settling lets the held reply complete and its handler run on
		// the main looper.
		Backend.settle();
		// stop(0) closes this extra server at once. Config.ADDRESS still points at it until the
		// next setUp repoints it.
		slow.stop(0);
		// the topics came to a screen that was gone: dropped, not kept
		assertEquals("", LocalDataUtil.getValue(App.getAPPContext(), "ArtNewsTopics"));
	}

	@Test
	public void j33_subscribedTopicsRebuildTheTabs() {
		Backend.login("13800000001", "123456");
		HomeActivity home = artNewsTab();
		// The default subscription is four topics after the locked "推荐", which is the order the
		// later tests index by.
		assertEquals(Arrays.asList("推荐", "绘画", "音乐", "舞蹈", "书法"), tabs(home));
		home.findViewById(R.id.ragment_artnews_container_add).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.fragmentartnewscontainer_addview_drag_grid_view);
		// The click order sets the tab order: "书法" is clicked before "绘画", so it comes first after
		// "推荐".
		clickItem(grid, "书法");
		clickItem(grid, "绘画");
		dialog.findViewById(R.id.fragmentartnewscontainer_addview_sureButton).performClick();
		Backend.waitUntil(() -> "保存成功".equals(toast()));
		assertFalse(dialog.isShowing());
		// the locked topic 推荐 stays first, then the chosen ones in their order
		Backend.waitUntil(() -> tabs(home).size() == 3);
		assertEquals(Arrays.asList("推荐", "书法", "绘画"), tabs(home));
		// Feed index 1 is now "书法", so that topic's seeded post must load on that page.
		Backend.waitUntil(() -> Ui.shows(feed(home, 1), "楷书临帖推荐"));
	}

	@Test
	public void j34_postDetailShowsPostImagesAuthorAndLastComments() {
		HomeActivity home = artNewsTab();
		row(feed(home, 0), "素描入门的三个要点").performClick();
		Intent open = Ui.next(home);
		// The row's click listener passes the post id as a string extra; the seeded post has id
		// "1".
		assertEquals("1", open.getStringExtra("id"));
		ArtNewsDetailActivity detail = Ui.launch(open);
		Backend.waitUntil(() -> Ui.shows(detail, "观察、比例、明暗"));
		assertTrue(Ui.shows(detail, "李老师") && Ui.shows(detail, "很实用，谢谢老师！") && Ui.shows(detail, "收藏了"));
		// The multi-picture view must be visible because the seeded post has pictures; the pager
		// below expects exactly 2.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_artnewsdetail_yixunxiangqing_multiplepicView).getVisibility());
		// the picture opens the image pager with both pictures
		detail.findViewById(R.id.activity_artnewsdetail_yixunxiangqing_imageView).performClick();
		ImagePageActivity images = Ui.launch(Ui.next(detail));
		ViewPager pager = (ViewPager) images.findViewById(R.id.lessonimage_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// the author opens the author's page
		detail.findViewById(R.id.activity_artnewsdetail_yixunxiangqing_userinfoLinearLayout).performClick();
		Intent person = Ui.next(detail);
		assertEquals(PersonHomePageActivity.class.getName(), person.getComponent().getClassName());
		// The author's user id, "3", is passed as the "id" extra of PersonHomePageActivity.
		assertEquals("3", person.getStringExtra("id"));
		// share to a WeChat friend: the post's page goes to the WeChat stand-in
		detail.findViewById(R.id.activity_artnewsdetail_shareView).performClick();
		// The share dialog's grid is matched by label, like the other lists, through clickItem.
		clickItem((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView), "微信好友");
		idle();
		// WXAPIFactory.lastRequest holds the last request sent through the WeChat API; its scene
		// and message title are checked.
		SendMessageToWX.Req share = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
		// WXSceneSession is the SDK's chat scene, which separates a friend share from a timeline
		// share.
		assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);
		assertEquals("素描入门的三个要点", share.message.title);
	}

	@Test
	public void j35_favouriteFromFeedThenUnfavouriteFromDetail() {
		Backend.login("13800000001", "123456");
		HomeActivity home = artNewsTab();
		XListView all = feed(home, 0);
		// The favourite control is found in a freshly bound row, and its click listener, set by
		// the adapter, sends the favourite request.
		row(all, "素描入门的三个要点").findViewById(R.id.fragmentartnewslistadapter_item_2_favorites_LinearLayout).performClick();
		Backend.waitUntil(() -> "收藏成功".equals(toast()));
		TextView count = (TextView) row(all, "素描入门的三个要点").findViewById(R.id.fragmentartnewslistadapter_item_2_favorites_count_TextView);
		// Binding again reads the adapter's updated data, so the count "1" shows that the adapter
		// itself was changed and not only a view.
		assertEquals("1", count.getText().toString());
		row(all, "素描入门的三个要点").performClick();
		ArtNewsDetailActivity detail = Ui.launch(Ui.next(home));
		TextView detailCount = (TextView) detail.findViewById(R.id.activity_artnewsdetail_favourateCountTextView);
		// The detail loads its counts asynchronously, so the test waits for the server's value
		// before it unfavourites.
		Backend.waitUntil(() -> "1".equals(detailCount.getText().toString()));
		detail.findViewById(R.id.activity_artnewsdetail_favourateImageView).performClick();
		Backend.waitUntil(() -> "取消收藏成功".equals(toast()));
		assertEquals("0", detailCount.getText().toString());
		// the feed behind follows through the broadcast
		count = (TextView) row(all, "素描入门的三个要点").findViewById(R.id.fragmentartnewslistadapter_item_2_favorites_count_TextView);
		// The feed row, bound again, must show "0". This only holds if the feed's adapter data was
		// changed after the detail screen unfavourited the post.
		assertEquals("0", count.getText().toString());
	}

	@Test
	public void j36_commentFromFeedAndFromDetail() {
		Backend.login("13800000001", "123456");
		HomeActivity home = artNewsTab();
		XListView all = feed(home, 0);
		row(all, "素描入门的三个要点").findViewById(R.id.fragmentartnewslistadapter_item_2_comments_count_LinearLayout).performClick();
		Intent open = Ui.next(home);
		// The comment list is opened with fragmentTag 1; the last step below reopens it directly
		// with the same extra plus the post id.
		assertEquals(1, open.getIntExtra("fragmentTag", 0));
		CommentContainerActivity comments = Ui.launch(open);
		// The seeded post has two comments, so the header reads "(2)" before posting and "(3)"
		// after.
		Backend.waitUntil(() -> Ui.shows(comments, "全部评论(2)"));
		assertTrue(Ui.shows(comments, "很实用，谢谢老师！"));
		Ui.type(comments, R.id.activity_commentcontainer_bottom_writeEditText, "线条要练很久");
		comments.findViewById(R.id.activity_commentcontainer_bottom_writeButton).performClick();
		Backend.waitUntil(() -> "评论成功".equals(toast()));
		assertTrue(Ui.shows(comments, "全部评论(3)") && Ui.shows(comments, "线条要练很久"));
		TextView count = (TextView) row(all, "素描入门的三个要点").findViewById(R.id.fragmentartnewslistadapter_item_2_comments_count_TextView);
		// The feed row, bound again, reflects the new total of 3 without the feed being reloaded.
		assertEquals("3", count.getText().toString());
		// the detail's own box
		row(all, "素描入门的三个要点").performClick();
		ArtNewsDetailActivity detail = Ui.launch(Ui.next(home));
		Backend.waitUntil(() -> Ui.shows(detail, "线条要练很久"));
		Ui.type(detail, R.id.activity_artnewsdetail_xiepinglun_commentEditText, "明暗最难");
		// Without the reset, the earlier "评论成功" toast would satisfy the wait below before the
		// second comment is sent.
		ShadowToast.reset();
		detail.findViewById(R.id.activity_artnewsdetail_xiepinglun_commentSubmitButton).performClick();
		Backend.waitUntil(() -> "评论成功".equals(toast()));
		// Two comments posted on top of the seeded two give a count of 4.
		assertEquals("4", ((TextView) detail.findViewById(R.id.activity_artnewsdetail_commentCountTextView)).getText().toString());
		assertTrue(Ui.shows(detail, "明暗最难"));
		// the comment list reads it back from the server
		CommentContainerActivity again = Ui.launch(new Intent(detail, CommentContainerActivity.class)
				.putExtra("fragmentTag", 1).putExtra("id", "1"));
		Backend.waitUntil(() -> Ui.shows(again, "全部评论(4)") && Ui.shows(again, "明暗最难"));
	}

	@Test
	public void j37_publishWithPhotoKeepsDraftThenShowsInTopicFeed() throws Exception {
		// With storage marked as removed, choosing the gallery is refused (see the last test), so
		// the test marks it as mounted before picking a photo.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Backend.login("13800000001", "123456");
		HomeActivity home = artNewsTab();
		home.findViewById(R.id.fragment_artnews_container_bar_public_artnewsTextView).performClick();
		Intent open = Ui.next(home);
		PublicArtNewsActivity publish = Ui.launch(open);
		// category 绘画 from the select dialog
		publish.findViewById(R.id.activity_publicartnews_leibie_TextView).performClick();
		Dialog select = ShadowDialog.getLatestDialog();
		row((ListView) select.findViewById(R.id.dialog_showselectdialog_listview), "绘画").performClick();
		select.findViewById(R.id.dialog_showselectdialog_ok).performClick();
		idle();
		Ui.type(publish, R.id.activity_publicartnews_biaoti_EditText, "水彩写生");
		Ui.type(publish, R.id.activity_publicartnews_zhengwenneirong_EditText, "湖边的下午");
		// a photo from the gallery, cropped, then uploaded through the Qiniu stand-in
		GridView grid = (GridView) publish.findViewById(R.id.activity_publicartnews_GridView);
		// Grid cell 0 is the add-photo cell. After one upload the count is 2: the uploaded picture
		// at position 0 and the add cell.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.publicartnewsphotosadapter_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_photo_menu_new_xiangce_textview).performClick();
		idle();
		Intent pick = Ui.next(publish);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// receiveResult delivers the gallery pick to the screen's onActivityResult, after which
		// the screen starts a crop intent.
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = Ui.next(publish);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries a 250x250 red bitmap in the "data" extra, and that bitmap is
		// what gets uploaded.
		Bitmap photo = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(publish).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The grid grows from 1 to 2 only after the upload finishes, and item 0 then holds the
		// picture's URL.
		Backend.waitUntil(() -> grid.getAdapter().getCount() == 2);
		String url = (String) grid.getAdapter().getItem(0);
		// A real HTTP GET on that URL must return 200 with a positive content length, which shows
		// the uploaded bytes are served.
		HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, get.getResponseCode());
		assertTrue(get.getContentLength() > 0);
		// Back keeps the draft, and the screen opened again restores it
		publish.onBackPressed();
		assertTrue(publish.isFinishing());
		// Relaunching the same intent must restore the title, the category and the picture URL
		// from the draft.
		PublicArtNewsActivity again = Ui.launch(open);
		assertEquals("水彩写生", ((TextView) again.findViewById(R.id.activity_publicartnews_biaoti_EditText)).getText().toString());
		assertEquals("绘画", ((TextView) again.findViewById(R.id.activity_publicartnews_leibie_TextView)).getText().toString());
		GridView grid2 = (GridView) again.findViewById(R.id.activity_publicartnews_GridView);
		assertEquals(url, grid2.getAdapter().getItem(0));
		again.findViewById(R.id.activity_publicartnews_topbar_right_title).performClick();
		Backend.waitUntil(() -> "发布成功".equals(toast()));
		assertTrue(again.isFinishing());
		// After a successful publish, the draft stored under this key must have been cleared.
		assertEquals("", LocalDataUtil.getValue(again, "1PublicArtNewsActivity_oldData"));
		// the post is in its topic's feed, with the uploaded picture
		HomeActivity reopened = artNewsTab();
		// Feed index 1 is "绘画", the category chosen for the post.
		XListView painting = feed(reopened, 1);
		Backend.waitUntil(() -> Ui.shows(painting, "水彩写生"));
		row(painting, "水彩写生").performClick();
		ArtNewsDetailActivity detail = Ui.launch(Ui.next(reopened));
		Backend.waitUntil(() -> Ui.shows(detail, "湖边的下午"));
		detail.findViewById(R.id.activity_artnewsdetail_yixunxiangqing_imageView).performClick();
		// The "imgs" extra must list exactly the one uploaded URL.
		assertEquals(Arrays.asList(url), Ui.next(detail).getSerializableExtra("imgs"));
	}

	@Test
	public void j38_editThenDeleteMyPost() {
		Backend.login("13800000001", "123456");
		// from My alone: the art-news tab, which caches the topics, is never opened
		ArtManagerContainerActivity manager = manager();
		// The manager's first page is the list of the user's own posts.
		XListView mine = managerList(manager, 0);
		Backend.waitUntil(() -> Ui.shows(mine, "我的第一幅油画"));
		// more → 修改: the post opens for editing, changed and sent
		shownRow(mine, "我的第一幅油画").findViewById(R.id.fragmentartnewslistadapter_item_2_moreactionImageView).performClick();
		// The more menu is a PopupWindow, read back as the latest one the application shadow
		// recorded.
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		more.getContentView().findViewById(R.id.fragmentartnewslistadapter_showmoreactiondialog_item_xiugaiTextView).performClick();
		Intent edit = Ui.next(manager);
		// The edit intent carries isModify=true, and the publish screen then loads the post from
		// the server, so the test waits until the category is filled in.
		assertTrue(edit.getBooleanExtra("isModify", false));
		PublicArtNewsActivity publish = Ui.launch(edit);
		Backend.waitUntil(() -> "绘画".equals(((TextView) publish.findViewById(R.id.activity_publicartnews_leibie_TextView)).getText().toString()));
		Ui.type(publish, R.id.activity_publicartnews_biaoti_EditText, "我的第一幅油画（完成版）");
		publish.findViewById(R.id.activity_publicartnews_topbar_right_title).performClick();
		Backend.waitUntil(() -> "发布成功".equals(toast()));
		// The manager's list behind the edit screen must show the new title, so it has to reload
		// after the publish.
		Backend.waitUntil(() -> Ui.shows(mine, "我的第一幅油画（完成版）"));
		// more → 删除: gone from my posts
		shownRow(mine, "完成版").findViewById(R.id.fragmentartnewslistadapter_item_2_moreactionImageView).performClick();
		// The delete popup is read back the same way as the edit popup, as the latest one
		// recorded.
		more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		more.getContentView().findViewById(R.id.fragmentartnewslistadapter_showmoreactiondialog_item_shanchuTextView).performClick();
		Backend.waitUntil(() -> "删除成功".equals(toast()));
		// The manager's list must drop the row once the delete reply arrives.
		Backend.waitUntil(() -> !Ui.shows(mine, "完成版"));
	}

	@Test
	public void j39_managerListsMyPostsCollectedAndFollowed() {
		Backend.login("13800000001", "123456");
		ArtManagerContainerActivity manager = manager();
		Backend.waitUntil(() -> Ui.shows(managerList(manager, 0), "我的第一幅油画"));
		// Clicking the "收藏艺讯" label must move the pager to page 1; the pager's current item is
		// checked right after.
		Ui.click(manager, "收藏艺讯");
		ViewPager pager = (ViewPager) manager.findViewById(R.id.activity_artmanagercontainer_viewpager);
		assertEquals(1, pager.getCurrentItem());
		XListView collected = managerList(manager, 1);
		Backend.waitUntil(() -> Ui.shows(collected, "孩子学钢琴几岁开始合适"));
		assertFalse(Ui.shows(collected, "我的第一幅油画"));
		Ui.click(manager, "我的关注");
		XListView followed = managerList(manager, 2);
		Backend.waitUntil(() -> Ui.shows(followed, "李老师") && Ui.shows(followed, "素描入门的三个要点"));
		// In the seed, this user follows "李老师" but not "张老师".
		assertFalse(Ui.shows(followed, "张老师"));
	}

	@Test
	public void j40_personPageFollowThenUnfollow() {
		Backend.login("13800000001", "123456");
		HomeActivity home = artNewsTab();
		// The avatar in the row opens that author's page, with id "4".
		row(feed(home, 0), "芭蕾基本功：开度").findViewById(R.id.fragmentartnewslistadapter_item_2_img).performClick();
		Intent open = Ui.next(home);
		assertEquals("4", open.getStringExtra("id"));
		PersonHomePageActivity person = Ui.launch(open);
		Backend.waitUntil(() -> Ui.shows(person, "张老师") && Ui.shows(person, "芭蕾基本功：开度"));
		assertFalse(Ui.shows(person, "素描入门的三个要点"));
		// The row lookup lays out the person list. Its result is unused; it only confirms that the
		// header with "张老师" is laid out before the follow button is clicked.
		shownRow((ListView) person.findViewById(R.id.activity_personhomepage_listview), "张老师");
		Button follow = (Button) person.findViewById(R.id.personhomepageactivity_listview_headview_guanzhuta_Button);
		follow.performClick();
		Backend.waitUntil(() -> "关注成功".equals(toast()));
		// The follow state is read from the resource the button's background was created from,
		// which switches to the unfollow drawable.
		assertEquals(R.drawable.personhomepageactivity_listview_headview_quxiaoguanzhuta,
				shadowOf(follow.getBackground()).getCreatedFromResId());
		// my follows now list that user
		XListView followed = managerList(manager(), 2);
		Backend.waitUntil(() -> Ui.shows(followed, "张老师"));
		// unfollow asks first
		follow.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(Ui.shows(confirm.getWindow().getDecorView(), "确定取消关注?"));
		// dialog_yes_no_r is the confirming button of the yes/no dialog, the same id the report
		// test below uses.
		confirm.findViewById(R.id.dialog_yes_no_r).performClick();
		Backend.waitUntil(() -> "取消关注成功".equals(toast()));
		// The manager's followed list must drop the user once the unfollow reply arrives.
		Backend.waitUntil(() -> !Ui.shows(followed, "张老师"));
		// the teacher badge opens the teacher's page
		person.findViewById(R.id.personhomepageactivity_listview_headview_sijiaoxiangqing_Button).performClick();
		Intent teacher = Ui.next(person);
		assertEquals(TeacherInfoActivity.class.getName(), teacher.getComponent().getClassName());
		// The teacher page gets id "3", which differs from the person page's id "4".
		assertEquals("3", teacher.getStringExtra("id"));
	}

	@Test
	public void j41_reportAPostShowsItsMessage() {
		Backend.login("13800000001", "123456");
		HomeActivity home = artNewsTab();
		row(feed(home, 0), "楷书临帖推荐").findViewById(R.id.fragmentartnewslistadapter_item_2_jubaoLinearLayout).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(Ui.shows(confirm.getWindow().getDecorView(), "确定要举报吗?"));
		confirm.findViewById(R.id.dialog_yes_no_r).performClick();
		// Only idle() runs here, not waitUntil, so the toast is expected from main-looper work
		// alone, right after the confirmation.
		idle();
		assertEquals("举报成功,我司会核实处理", toast());
	}

	@Test
	public void l15_commentListStubShowsNoCommentsAndGoesBack() {
		// The screen is launched as a guest with no extras, and it still shows its heading and
		// empty text.
		ArtNewsCommentListActivity list = Ui.launch(new Intent(App.getAPPContext(), ArtNewsCommentListActivity.class));
		assertTrue(Ui.shows(list, "评论") && Ui.shows(list, "暂无评论"));
		Ui.click(list, "返回");
		assertTrue(list.isFinishing());
	}

	@Test
	public void harmlessMistakesShowTheirMessages() {
		// a post opened without its id
		ArtNewsDetailActivity none = Ui.launch(new Intent(App.getAPPContext(), ArtNewsDetailActivity.class));
		// With no "id" extra the screen shows this toast and finishes itself.
		assertEquals("获取ID失败", toast());
		assertTrue(none.isFinishing());
		Backend.login("13800000001", "123456");
		HomeActivity home = artNewsTab();
		// comments: blank, and longer than 100 characters
		row(feed(home, 0), "素描入门的三个要点").performClick();
		ArtNewsDetailActivity detail = Ui.launch(Ui.next(home));
		Backend.waitUntil(() -> Ui.shows(detail, "观察、比例、明暗"));
		// A comment of spaces only counts as blank.
		Ui.type(detail, R.id.activity_artnewsdetail_xiepinglun_commentEditText, "   ");
		detail.findViewById(R.id.activity_artnewsdetail_xiepinglun_commentSubmitButton).performClick();
		assertEquals("请填写评论内容", toast());
		// Builds 101 characters by replacing the NULs of new char[101]. The field keeps only 100
		// of them and shows the limit toast.
		Ui.type(detail, R.id.activity_artnewsdetail_xiepinglun_commentEditText, new String(new char[101]).replace('\0', '画'));
		assertEquals("你最多可以输入100个字", toast());
		assertEquals(100, ((TextView) detail.findViewById(R.id.activity_artnewsdetail_xiepinglun_commentEditText)).length());
		// publish: no category, blank title, title over 30, neither text nor picture
		home.findViewById(R.id.fragment_artnews_container_bar_public_artnewsTextView).performClick();
		PublicArtNewsActivity publish = Ui.launch(Ui.next(home));
		View send = publish.findViewById(R.id.activity_publicartnews_topbar_right_title);
		send.performClick();
		assertEquals("请选择类别", toast());
		publish.findViewById(R.id.activity_publicartnews_leibie_TextView).performClick();
		Dialog select = ShadowDialog.getLatestDialog();
		row((ListView) select.findViewById(R.id.dialog_showselectdialog_listview), "书法").performClick();
		select.findViewById(R.id.dialog_showselectdialog_ok).performClick();
		idle();
		send.performClick();
		assertEquals("请输入标题", toast());
		// The same approach with 31 characters: the title field caps at 30 and shows a toast.
		Ui.type(publish, R.id.activity_publicartnews_biaoti_EditText, new String(new char[31]).replace('\0', '字'));
		assertEquals("你最多可以输入30个字", toast());
		send.performClick();
		// By now there is a category and a 30-character title, so the remaining check is that text
		// or a picture is required.
		assertEquals("正文内容和图片至少选填一项", toast());
		// a photo with no storage mounted, then a crop that gives nothing back
		GridView grid = (GridView) publish.findViewById(R.id.activity_publicartnews_GridView);
		View add = grid.getAdapter().getView(0, null, grid).findViewById(R.id.publicartnewsphotosadapter_image);
		// With storage removed, choosing the gallery shows the storage toast instead of starting a
		// pick.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		add.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_photo_menu_new_xiangce_textview).performClick();
		idle();
		assertEquals("SDCard不存在，无法选择文件", toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		add.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_photo_menu_new_xiangce_textview).performClick();
		idle();
		// The first result answers the gallery pick. The second answers the crop with an intent
		// that has no "data" extra, which must give the crop-failure toast.
		shadowOf(publish).receiveResult(Ui.next(publish), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		shadowOf(publish).receiveResult(Ui.next(publish), Activity.RESULT_OK, new Intent());
		assertEquals("裁剪图片失败", toast());
	}
}
