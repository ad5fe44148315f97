/*
 * Drives the course and teacher search screens through Robolectric against the Backend server,
 * which each test starts and stops. The keyword test reaches CourseSearchActivity from Home's
 * course list and checks hot-word and typed searches on the course and teacher pages. It then
 * fills and trims the search history, reading it straight from the app's SQLite table through
 * history(). The second test loads Home's basic data first, because the teacher list's filter
 * dialog is built from it, then filters TeacherListActivity and runs its TeacherSearchActivity.
 * search() and focusKeyword() serve both search screens and rely on the same layout ids.
 */
package com.jalneren.dfcapp.jobs.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.Backend;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.Ui;
import com.jalneren.dfcapp.app.database.HistoryRecordDriver;
import com.jalneren.dfcapp.app.database.MyDatabaseHelper;
import com.jalneren.dfcapp.app.home.HomeActivity;
import com.jalneren.dfcapp.app.search.bean.HistoryRecordBean;
import com.jalneren.dfcapp.app.teacher.CourseSearchActivity;
import com.jalneren.dfcapp.app.teacher.TeacherListActivity;
import com.jalneren.dfcapp.app.teacher.TeacherSearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J18 keyword search with hot words and history; L09 the older teacher list and teacher search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	/** The keywords the app's history table holds, newest first (as HistoryRecordDriver reads them). */
	static List<String> history() {
		// Opens a fresh helper on the app context and closes the database after reading, so each
		// poll from Backend.waitUntil reads the table as it stands at that moment.
		SQLiteDatabase db = new MyDatabaseHelper(App.getAPPContext()).getWritableDatabase();
		List<String> l = new ArrayList<String>();
		for (HistoryRecordBean b : HistoryRecordDriver.findAll(db)) {
			l.add(b.getKeyword());
		}
		db.close();
		return l;
	}

	/** Types a keyword, taps search and waits until the history table holds it. */
	static void search(Activity a, String keyword) {
		Ui.type(a, R.id.searchactivity_keyword_EditText, keyword);
		a.findViewById(R.id.searchactivity_keyword_search).performClick();
		// Waits on the table, not the screen. A keyword already in the history makes this return
		// at once, and the history loop below relies on that for its repeated keyword.
		Backend.waitUntil(() -> history().contains(keyword));
	}

	/** Focuses the keyword box, which shows the hot words and the history read from the table. */
	static void focusKeyword(Activity a) {
		EditText edit = (EditText) a.findViewById(R.id.searchactivity_keyword_EditText);
		// Moving focus to the back button first makes the edit box gain focus anew even when it
		// already held it, so the focus change it reacts to happens on every call.
		a.findViewById(R.id.searchactivity_back).requestFocus();
		edit.requestFocus();
	}

	@Test
	public void keywordSearchShowsHotWordsResultsInBothPagesAndKeepsTheNewestTenInHistory() throws Exception {
		// Seeds twelve courses from the template, whose three %d fields fill the id, the number
		// after the name and the price; the paging checks below read only the names.
		Lists.startWithMore("courses", 12, "{\"id\": %d, \"name\": \"速写练习%d\", \"price\": %d, \"lesson_type\": \"小班课\","
				+ " \"tag_id\": 11, \"who_come\": \"1\", \"areas\": [\"杨浦区\"], \"teachers\": [2], \"pay_method\": \"1\", \"items\": []}");
		HomeActivity home = Ui.launch(new Intent(App.getAPPContext(), HomeActivity.class));
		home.findViewById(R.id.menu_teachercourselist_layout).performClick();
		// Lets the tab switch posted to the main looper finish before the search icon of the shown
		// fragment is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.fragment_courseteacherlist_searchImageView_toplayout).performClick();
		Intent intent = Ui.next(home);
		assertEquals("FragmentCourseTeacherList", intent.getStringExtra("activityFrom"));
		CourseSearchActivity s = Ui.launch(intent);
		ListView hot = (ListView) s.findViewById(R.id.searchactivity_hotkeyword_listview);
		// The hot words arrive from the backend asynchronously, so the list is polled before a row
		// is tapped.
		Backend.waitUntil(() -> Ui.shows(hot, "街舞"));

		// a hot word searches: courses on one page, teachers on the other
		Lists.row(hot, "钢琴").performClick();
		ListView courses = (ListView) s.findViewById(R.id.fragmencoursetlist__listview);
		ListView teachers = (ListView) s.findViewById(R.id.fragmentlist__listview);
		// Courses and teachers sit in two ListViews on separate pages, and either may load last,
		// so both are polled in one wait.
		Backend.waitUntil(() -> Ui.shows(courses, "钢琴一对一启蒙课") && Ui.shows(teachers, "赵婷"));
		assertFalse(Ui.shows(courses, "油画创作大班") || Ui.shows(teachers, "李强"));
		// Tapping a hot word records nothing in the history table.
		assertTrue(history().isEmpty());

		// a typed keyword: 12 courses, 5 a page
		search(s, "练习");
		// Twelve matches at five a page: the first page ends at 速写练习4 (names 0 to 4), the first
		// scroll to the end loads 5 to 9, and the second loads the last two, 10 and 11.
		Backend.waitUntil(() -> Ui.shows(courses, "速写练习4"));
		assertFalse(Ui.shows(courses, "速写练习5"));
		Lists.scrollToEnd(courses);
		Backend.waitUntil(() -> Ui.shows(courses, "速写练习9"));
		Lists.scrollToEnd(courses);
		Backend.waitUntil(() -> Ui.shows(courses, "速写练习11"));

		// history: newest first, no duplicates, ten at most; clear empties it
		for (String k : new String[] { "素描", "练习", "k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8" }) {
			search(s, k);
		}
		// 练习 was first searched before 素描, and searching it again does not move it forward, so it
		// stays last. k1 to k8 come in newest first, making ten entries.
		assertEquals(List.of("k8", "k7", "k6", "k5", "k4", "k3", "k2", "k1", "素描", "练习"), history());
		// An eleventh distinct keyword pushes the oldest entry, 练习, out of the ten kept, which the
		// history list below confirms.
		search(s, "k9");
		focusKeyword(s);
		ListView past = (ListView) s.findViewById(R.id.searchactivity_searchHistory_listview);
		Backend.waitUntil(() -> Ui.shows(past, "k9"));
		assertTrue(Ui.shows(past, "素描") && !Ui.shows(past, "练习"));
		s.findViewById(R.id.searchactivity_clearhistoryrecord).performClick();
		Backend.waitUntil(() -> history().isEmpty());
		// After clearing, the whole history section is hidden, not just its list emptied.
		assertFalse(s.findViewById(R.id.searchactivity_historykeyword_LinearLayout).isShown());
	}

	@Test
	public void olderTeacherListFiltersAndItsSearchFindsTeachers() {
		// Home of the same process has loaded the basic data the filters list
		App.basicModel = null;
		Ui.launch(new Intent(App.getAPPContext(), HomeActivity.class));
		Backend.waitUntil(() -> App.basicModel != null);
		TeacherListActivity list = Ui.launch(new Intent(App.getAPPContext(), TeacherListActivity.class));
		ListView rows = (ListView) list.findViewById(R.id.f_search_listview);
		Backend.waitUntil(() -> rows.getAdapter() != null && Ui.shows(rows, "王丽") && Ui.shows(rows, "赵婷"));

		// a choice closed with exit is dropped: a refresh still lists every teacher
		list.select(null);
		Dialog dropped = ShadowDialog.getLatestDialog();
		dropped.findViewById(R.id.dialog_select_main_item1).performClick();
		((ListView) dropped.findViewById(R.id.dialog_select_main_list2_listview)).performItemClick(null, 1, 0);
		((ListView) dropped.findViewById(R.id.dialog_select_main_list3_listview)).performItemClick(null, 0, 0);
		dropped.findViewById(R.id.dialog_select_main_exit).performClick();
		// The old adapter is kept so the wait can tell a reloaded list from the one already
		// showing every teacher.
		ListAdapter before = rows.getAdapter();
		list.onRefresh();
		Backend.waitUntil(() -> rows.getAdapter() != before);
		assertTrue(Ui.shows(rows, "李强") && Ui.shows(rows, "王丽"));

		list.select(null);
		Dialog d = ShadowDialog.getLatestDialog();
		// Reopened, the dialog carries over no category from the choice that was closed with exit.
		assertFalse("钢琴".equals(((TextView) d.findViewById(R.id.dialog_select_main_item1_value)).getText().toString()));
		d.findViewById(R.id.dialog_select_main_item1).performClick();
		ListView tags = (ListView) d.findViewById(R.id.dialog_select_main_list2_listview);
		assertTrue(Ui.shows(tags, "美术") && Ui.shows(tags, "音乐"));
		// Index 1 of the tag list is the tag whose first child is the piano category, as the
		// asserts around it check.
		tags.performItemClick(null, 1, 0);
		ListView children = (ListView) d.findViewById(R.id.dialog_select_main_list3_listview);
		assertTrue(Ui.shows(children, "钢琴"));
		children.performItemClick(null, 0, 0);
		assertEquals("钢琴", ((TextView) d.findViewById(R.id.dialog_select_main_item1_value)).getText().toString());
		// item4 reuses the second-level list for prices; index 1 is the 100-200元 band the OK step
		// filters by.
		d.findViewById(R.id.dialog_select_main_item4).performClick();
		ListView prices = (ListView) d.findViewById(R.id.dialog_select_main_list2_listview);
		prices.performItemClick(null, 1, 0);
		// OK: only the piano teacher within 100-200元
		d.findViewById(R.id.dialog_select_main_ok).performClick();
		Backend.waitUntil(() -> !Ui.shows(rows, "王丽") && Ui.shows(rows, "赵婷"));
		assertFalse(Ui.shows(rows, "李强") || Ui.shows(rows, "张敏") || Ui.shows(rows, "陈刚"));

		// its search: hot words, a keyword, the history
		list.search(null);
		// search(null) starts the teacher search screen, and Ui.next takes that intent from the
		// list's started activities.
		TeacherSearchActivity s = Ui.launch(Ui.next(list));
		ListView hot = (ListView) s.findViewById(R.id.searchactivity_hotkeyword_listview);
		Backend.waitUntil(() -> Ui.shows(hot, "素描"));
		search(s, "油画");
		ListView found = (ListView) s.findViewById(R.id.searchactivity_listview);
		Backend.waitUntil(() -> found.getAdapter() != null && Ui.shows(found, "李强"));
		assertFalse(Ui.shows(found, "王丽"));
		focusKeyword(s);
		ListView past = (ListView) s.findViewById(R.id.searchactivity_searchHistory_listview);
		Backend.waitUntil(() -> Ui.shows(past, "油画"));
		// Tapping a history row runs that keyword again and brings the result list back into view.
		Lists.row(past, "油画").performClick();
		Backend.waitUntil(() -> found.isShown() && Ui.shows(found, "李强"));
	}
}
