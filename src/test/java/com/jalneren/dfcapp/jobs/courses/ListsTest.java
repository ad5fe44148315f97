/*
 * Drives Home's courses/teachers tab against the seeded backend: keeping the basic data and
 * reading it back when offline, reporting the location, and paging, filtering, sorting and
 * Back-undo for the course and teacher lists, plus the teacher grid. Some tests add rows to the
 * seed through Lists.startWithMore before any screen loads. The location test replaces System.out
 * to read the request lines the app prints.
 */
package com.jalneren.dfcapp.jobs.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.Backend;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.Ui;
import com.jalneren.dfcapp.app.home.HomeActivity;
import com.jalneren.dfcapp.util.LocalDataUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

/** J02 basic data, J03 location report, J16 course list, J17 teacher list: Home → the courses/teachers tab. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/**
	 * The application context shared by all tests, used for local data and for intents.
	 */
	private final Context context = App.getAPPContext();

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	/**
	 * Clicks the bottom-menu item and idles once; it does not wait for any reply, so each caller
	 * waits for its own list.
	 */
	private static HomeActivity coursesTab() {
		HomeActivity home = Ui.launch(new Intent(App.getAPPContext(), HomeActivity.class));
		home.findViewById(R.id.menu_teachercourselist_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	@Test
	public void basicDataIsKeptAndFeedsTheFilterPopup_andIsReadBackWhenTheRequestFails() throws Exception {
		HomeActivity home = coursesTab();
		ListView list = (ListView) home.findViewById(R.id.fragmencoursetlist__listview);
		// The wait needs both the kept basic data under "BASEDATE_APP" and a bound course list,
		// because the filter popup is built from that data.
		Backend.waitUntil(() -> LocalDataUtil.getValue(context, "BASEDATE_APP").contains("美术") && list.getAdapter() != null);
		home.findViewById(R.id.fragmencoursetlist_shuaixuanbar_choosecourse_linearlayout).performClick();
		assertTrue(Lists.popupShows("美术") && Lists.popupShows("音乐") && Lists.popupShows("舞蹈"));
		Lists.closePopup();

		// no backend: the kept copy stands in
		Backend.stop();
		// Clearing App.basicModel forces Home to load the basic data again. With the server
		// stopped, the request fails, and the model must come back from the kept copy. tearDown's
		// later Backend.stop skips the server because it is already null.
		App.basicModel = null;
		Ui.launch(new Intent(context, HomeActivity.class));
		Backend.waitUntil(() -> App.basicModel != null);
		assertEquals("浦东新区", App.basicModel.data.getArea_tree().get(0).name);
	}

	@Test
	public void locationIsReportedAndListsAreSortedByIt() throws Exception {
		Backend.login("13800000001", "123456");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The network provider is enabled and returns this location as last known, with latitude
		// 31.30 and longitude 121.53.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.30);
		here.setLongitude(121.53);
		here.setAccuracy(40);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Replaces System.out with a UTF-8 stream so the log can be matched, including Chinese
		// replies; the finally block restores it even if an assertion fails.
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			HomeActivity home = coursesTab();
			home.findViewById(R.id.fragment_courseteacherlist_sijiao_button).performClick();
			ListView list = (ListView) home.findViewById(R.id.fragmentlist__listview);
			Backend.waitUntil(() -> log.toString().contains("/v1/settings/refresh") && list.getAdapter() != null);
			// The stored value is the number's string form, so 31.30 is kept as "31.3".
			assertEquals("31.3", LocalDataUtil.getValue(context, LocalDataUtil.latitude));
			assertEquals("121.53", LocalDataUtil.getValue(context, LocalDataUtil.longitude));
			// the teacher list asked again with x/y: the promoted teacher, then the nearest (赵婷)
			home.findViewById(R.id.fragmentlist_shuaixuanbar_choosearea_linearlayout).performClick();
			Lists.pick("浦东新区");
			// Picking an area makes the teacher list ask again, now sending the position.
			Backend.waitUntil(() -> Ui.shows(list, "赵婷") && !Ui.shows(list, "王丽"));
			List<String> rows = Ui.texts(list);
			assertTrue(rows.indexOf("赵婷") < rows.indexOf("李强"));
		} finally {
			System.setOut(out);
		}
		String sent = log.toString("UTF-8");
		// (?s) lets .* span lines. The refresh line must send x=121.53, which is the longitude,
		// and get code "0"; the search line must send x before y=31.3, the latitude.
		assertTrue(sent, sent.matches("(?s).*/v1/settings/refresh \\{[^}]*x=121.53[^}]*\\} -> \\{\"code\":\"0\".*"));
		assertTrue(sent.matches("(?s).*/v1/teachers/search \\{[^}]*x=121.53, y=31.3[^}]*\\}.*"));
	}

	@Test
	public void courseListPagesFiltersSortsGoesBackAndShowsOnlyMine() throws Exception {
		// The list is extended before the screen loads, giving 13 courses as the comment below
		// states.
		Lists.startWithMore("courses", 5, "{\"id\": %d, \"name\": \"速写练习%d\", \"price\": %d, \"lesson_type\": \"小班课\","
				+ " \"tag_id\": 11, \"who_come\": \"2\", \"areas\": [\"杨浦区\"], \"teachers\": [2], \"pay_method\": \"1\", \"items\": []}");
		// This account sees the "only mine" switch below, which the default account does not use.
		Backend.login("13900000002", "654321");
		HomeActivity home = coursesTab();
		ListView list = (ListView) home.findViewById(R.id.fragmencoursetlist__listview);
		Backend.waitUntil(() -> list.getAdapter() != null && Ui.shows(list, "钢琴一对一启蒙课"));
		// 13 courses, 12 a page: the last row asks for the next page
		assertFalse(Ui.shows(list, "国画花鸟小班"));
		Lists.scrollToEnd(list);
		Backend.waitUntil(() -> Ui.shows(list, "国画花鸟小班"));

		// course type 美术 → 素描, area, who comes, sort
		home.findViewById(R.id.fragmencoursetlist_shuaixuanbar_choosecourse_linearlayout).performClick();
		Lists.pick("美术");
		Lists.pick("素描");
		Backend.waitUntil(() -> Ui.shows(list, "少儿素描小班") && !Ui.shows(list, "钢琴一对一启蒙课"));
		assertTrue(Ui.shows(list, "速写练习0"));
		home.findViewById(R.id.fragmencoursetlist_shuaixuanbar_chooseleixing_linearlayout).performClick();
		Lists.pick("杨浦区");
		// Picking an area must hide "少儿素描小班" and show "速写练习4", so the list is reloaded with the
		// area filter.
		Backend.waitUntil(() -> list.isShown() && !Ui.shows(list, "少儿素描小班") && Ui.shows(list, "速写练习4"));
		home.findViewById(R.id.fragmencoursetlist_shuaixuanbar_chooseteacherprice_linearlayout).performClick();
		Lists.pick("学生上门");
		// With no course matching, the empty view is shown instead of the list.
		Backend.waitUntil(() -> home.findViewById(R.id.fragmencoursetlist_emptyLinearLayout).isShown());
		// Back undoes the last filter
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Backend.waitUntil(() -> list.isShown() && Ui.shows(list, "速写练习4"));
		home.findViewById(R.id.fragmencoursetlist_shuaixuanbar_choosearea_linearlayout).performClick();
		Lists.pick("价格降序");
		Backend.waitUntil(() -> list.isShown() && Ui.shows(list, "速写练习4"));
		List<String> rows = Ui.texts(list);
		assertTrue(rows.indexOf("速写练习4") < rows.indexOf("速写练习0"));

		// a teacher's "only mine"
		View mine = home.findViewById(R.id.fragment_courseteacherlist_bar_zhikanziji);
		assertTrue(mine.isShown());
		// Three more Backs step back past the sort and the earlier filters until the course
		// "油画创作大班" shows again.
		for (int k = 0; k < 3; k++) {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			Backend.waitUntil(() -> list.isShown());
		}
		assertTrue(Ui.shows(list, "油画创作大班"));
		mine.performClick();
		// The "only mine" switch drops other teachers' courses and keeps this user's.
		Backend.waitUntil(() -> !Ui.shows(list, "油画创作大班"));
		assertTrue(Ui.shows(list, "钢琴一对一启蒙课"));
	}

	@Test
	public void teacherListReplyWithoutDataShowsTheEmptyList() throws Exception {
		HomeActivity home = Ui.launch(new Intent(context, HomeActivity.class));
		Backend.settle();
		// A latch of 0 lets every reply go out at once. The reply has code "0" but no data field,
		// and the teacher list must still end on its empty view.
		HttpServer bare = Backend.answerAll("{\"code\":\"0\",\"message\":\"成功\"}", new CountDownLatch(0));
		home.findViewById(R.id.menu_teachercourselist_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.fragment_courseteacherlist_sijiao_button).performClick();
		// Settling before stopping the extra server makes sure the teacher request has been
		// answered and handled.
		Backend.settle();
		bare.stop(0);
		assertTrue(home.findViewById(R.id.fragmentlist_emptyLinearLayout).isShown());
	}

	@Test
	public void teacherListFiltersPagesAndSwitchesToTheGrid() throws Exception {
		// The seed is extended to 25 teachers, more than one page of 24, so "助教19" is only reached
		// by paging.
		Lists.startWithMore("teachers", 20, "{\"id\": %d, \"user_id\": 2, \"name\": \"助教%d\", \"tags\": [11], \"teach_age\": %d,"
				+ " \"hour_price\": 100, \"areas\": [\"黄浦区\"], \"subjects\": [\"素描\"], \"banners\": [], \"videos\": []}");
		HomeActivity home = coursesTab();
		home.findViewById(R.id.fragment_courseteacherlist_sijiao_button).performClick();
		ListView list = (ListView) home.findViewById(R.id.fragmentlist__listview);
		Backend.waitUntil(() -> list.getAdapter() != null && Ui.shows(list, "王丽"));
		// 25 teachers, 24 a page
		assertFalse(Ui.shows(list, "助教19"));
		Lists.scrollToEnd(list);
		Backend.waitUntil(() -> Ui.shows(list, "助教19"));

		home.findViewById(R.id.fragmentlist_shuaixuanbar_choosecourse_linearlayout).performClick();
		Lists.pick("音乐");
		Lists.pick("钢琴");
		Backend.waitUntil(() -> list.isShown() && Ui.shows(list, "赵婷") && !Ui.shows(list, "李强"));
		assertTrue(Ui.shows(list, "王丽"));
		home.findViewById(R.id.fragmentlist_shuaixuanbar_chooseteacherage_linearlayout).performClick();
		Lists.pick("1-3年");
		Backend.waitUntil(() -> list.isShown() && !Ui.shows(list, "王丽"));
		home.findViewById(R.id.fragmentlist_shuaixuanbar_chooseteacherprice_linearlayout).performClick();
		Lists.pick("200-500元");
		Backend.waitUntil(() -> home.findViewById(R.id.fragmentlist_emptyLinearLayout).isShown());
		// Back undoes the price filter, which brings back "赵婷".
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Backend.waitUntil(() -> list.isShown() && Ui.shows(list, "赵婷"));
		home.findViewById(R.id.fragmentlist_shuaixuanbar_choosearea_linearlayout).performClick();
		Lists.pick("杨浦区");
		Backend.waitUntil(() -> list.isShown() && Ui.shows(list, "赵婷"));

		// the list/grid switch keeps the rows: a cell shows the first subject and opens the teacher
		View grid = home.findViewById(R.id.fragmentlist_pageswitchImageView_toplayout);
		assertTrue(grid.isShown());
		// After the switch to the grid, the teacher's name is no longer shown on its own, and a
		// cell shows the first subject, cut short.
		grid.performClick();
		assertFalse(Ui.shows(list, "赵婷"));
		View cell = Lists.row(list, "小提琴...");
		cell.findViewById(R.id.fragmentteacherlistnineadapter_teacherhead_FrameLayout_1).performClick();
		// Clicking the first teacher frame in that cell opens the teacher with id "5".
		assertEquals("5", Ui.next(home).getStringExtra("id"));
	}
}
