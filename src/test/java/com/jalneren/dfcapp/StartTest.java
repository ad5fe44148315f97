/*
 * Drives the launcher flow through the splash, the first-run guide and Home's four tabs against
 * the backend replacement. Backend.start and Backend.stop bracket each test. Each step waits until
 * the expected text is shown, because tab content loads over real request threads. Ui.next and
 * Ui.launch follow the Intent each screen starts, the way the host would. The tests also cover
 * leaving the splash early and Home being recreated.
 */
package com.jalneren.dfcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.jalneren.dfcapp.app.home.GuidActivity;
import com.jalneren.dfcapp.app.home.HomeActivity;
import com.jalneren.dfcapp.app.home.WelcomeActivity;
import com.jalneren.dfcapp.app.home.fragment.FragmentChosen;
import com.jalneren.dfcapp.app.home.fragment.FragmentCourseTeacherList;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * J01: the launcher's splash, the guide on a first run, then Home with its four tabs showing what
 * the backend replacement holds; a later run goes straight to Home; Back twice exits.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	/**
	 * Advances the looper clock by 3000 ms to cover the splash delay, checks that the splash has
	 * finished, and returns the Intent it started.
	 */
	private Intent afterSplash() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertTrue(welcome.isFinishing());
		return Ui.next(welcome);
	}

	@Test
	public void firstRunShowsGuideThenHomeTabs_laterRunGoesStraightHome() {
		// Each test starts from fresh app data, so the first splash of this test takes the
		// first-run path to the guide.
		Intent toGuide = afterSplash();
		assertEquals(GuidActivity.class.getName(), toGuide.getComponent().getClassName());
		GuidActivity guide = Ui.launch(toGuide);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guid_viewpager);
		// The guide pager is expected to have three pages.
		assertEquals(3, pager.getAdapter().getCount());
		View start = guide.findViewById(R.id.guid_start);
		// Index 2 is the last of the three pages, and the start button is checked as visible only
		// once that page is current.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		final HomeActivity home = Ui.launch(Ui.next(guide));

		// home tab: the cards of the home data
		Backend.waitUntil(() -> Ui.shows(home, "钢琴一对一启蒙课"));
		assertTrue(Ui.shows(home, "一对一课程推荐"));
		// courses/teachers tab: the course list, then the teacher list
		home.findViewById(R.id.menu_teachercourselist_layout).performClick();
		Backend.waitUntil(() -> Ui.shows(home, "油画创作大班"));
		// The home tab's heading must no longer be visible, which proves the tab switch hid it.
		assertFalse(Ui.shows(home, "一对一课程推荐"));
		// This button switches the tab from the course list to the teacher list.
		home.findViewById(R.id.fragment_courseteacherlist_sijiao_button).performClick();
		Backend.waitUntil(() -> Ui.shows(home, "赵婷"));
		// art-news tab: topics and their posts
		home.findViewById(R.id.menu_yixun_layout).performClick();
		Backend.waitUntil(() -> Ui.shows(home, "推荐") && Ui.shows(home, "素描入门的三个要点"));
		// my tab: the login entry
		home.findViewById(R.id.menu_user_layout).performClick();
		Backend.waitUntil(() -> Ui.shows(home, "登录"));

		// Back twice exits
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertTrue(!home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());

		// a later run: straight to Home
		assertEquals(HomeActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	/** Leaving the splash early opens nothing; coming back to it goes on after the full delay. */
	@Test
	public void splashLeftEarlyWaitsForTheUserToComeBack() {
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Pausing and stopping before the delay runs out means the 3000 ms of idling below must
		// start nothing.
		c.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		c.restart().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		// After resume the splash waits the full delay again before opening the guide, which it
		// still chooses because this test's data is fresh.
		assertEquals(GuidActivity.class.getName(), Ui.next(c.get()).getComponent().getClassName());
	}

	/** Home recreated by the host (a rotation or a restore) keeps one page per tab. */
	@Test
	public void recreatedHomeKeepsOnePagePerTab() {
		// Home is built directly, with no splash, and the course tab is loaded first so that its
		// fragment exists before the recreate.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		c.get().findViewById(R.id.menu_teachercourselist_layout).performClick();
		Backend.waitUntil(() -> Ui.shows(c.get(), "油画创作大班"));
		// A recreate restores fragments from saved state, so counting exactly one of each kind
		// shows Home does not add duplicates on top of the restored ones.
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, c.get().getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof FragmentChosen).count());
		assertEquals(1, c.get().getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof FragmentCourseTeacherList).count());
	}
}
