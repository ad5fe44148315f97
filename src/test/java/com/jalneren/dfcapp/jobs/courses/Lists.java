/*
 * Test helpers for this package. startWith and startWithMore add text or rows to the shared seed
 * file and start a new backend on a free port, pointing Config.ADDRESS at it, so call them before
 * launching screens. popup, pick and closePopup work on the latest filter pop-up and expect a
 * filter bar to have just been tapped. row searches a view tree, including adapter rows, for a row
 * showing a text. scrollToEnd scrolls a list to its last row and reports the scroll as idle.
 */
package com.jalneren.dfcapp.jobs.courses;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalneren.dfcapp.Backend;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.Ui;
import com.jalneren.dfcapp.config.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Test helpers of this area: a seed with more rows, the filter pop-ups, a scroll to a list's end. */
final class Lists {

	private Lists() {
	}

	/** Starts the backend replacement on the shared seed plus n rows of a table, made from a format (id, n, n). */
	static void startWithMore(String table, int n, String format) throws Exception {
		StringBuilder rows = new StringBuilder();
		for (int k = 0; k < n; k++) {
			// Row k fills the format with 100 + k, k and 50 + k. For n = 5 the ids run 100 to 104,
			// the numbers 0 to 4 and the third values 50 to 54, which are prices for courses and
			// teaching years for teachers.
			rows.append(String.format(format, 100 + k, k, 50 + k)).append(",\n");
		}
		// The marker ends with the array's opening bracket, so the new rows, each followed by a
		// comma, come before the seed's own rows.
		startWith("\n  \"" + table + "\": [", rows.toString());
	}

	/** Starts the backend replacement on the shared seed with texts put after markers (marker, text, …). */
	static void startWith(String... markerAndText) throws Exception {
		// Stops any running server first, so only the one started below answers.
		Backend.stop();
		String seed = new String(Files.readAllBytes(Paths.get(BackendServer.DEFAULT_SEED)), StandardCharsets.UTF_8);
		for (int k = 0; k < markerAndText.length; k += 2) {
			// A marker the seed lacks fails the test at once, instead of leaving the seed
			// unchanged.
			assertTrue(seed.contains(markerAndText[k]));
			// Replaces every occurrence of the marker. Pairs apply in order, so a later marker can
			// also match text an earlier pair inserted.
			seed = seed.replace(markerAndText[k], markerAndText[k] + markerAndText[k + 1]);
		}
		Path file = Files.createTempFile("seed", ".json");
		Files.write(file, seed.getBytes(StandardCharsets.UTF_8));
		// Port 0 lets the system pick a free port, which port() then reports for the address.
		Backend.server = BackendServer.start(0, file.toString());
		Config.ADDRESS = "http://127.0.0.1:" + Backend.server.port() + "/sjll";
	}

	/** The filter pop-up showing (other pop-ups, such as the points notice, may come and go meanwhile). */
	static PopupWindow popup() {
		// Polls until the newest pop-up is showing and holds the filter's left list, skipping
		// other pop-ups that appear meanwhile.
		Backend.waitUntil(() -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p.isShowing() && p.getContentView().findViewById(R.id.fragmentteacherlist_choose_popwindow_left_listview) != null;
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static boolean popupShows(String text) {
		return Ui.shows(popup().getContentView(), text);
	}

	static void closePopup() {
		popup().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row of the latest pop-up's lists that shows this text. */
	static void pick(String text) {
		View row = row(popup().getContentView(), text);
		assertNotNull("no row " + text, row);
		row.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View row(View view, String text) {
		// Views that are not VISIBLE are skipped, so a row in a hidden pane is never returned.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			Adapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				// Rows are built anew through getView with a null convertView, so rows off screen
				// are found too. The returned view is not attached to the list.
				View r = adapter.getView(i, null, list);
				if (Ui.texts(r).contains(text)) {
					return r;
				}
			}
			return null;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View r = row(((ViewGroup) view).getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/** Scrolls to the last row and ends the scroll, as a fling to the end does. */
	static void scrollToEnd(ListView list) {
		// Scrolls one list height at a time, at most 50 times, until the last row shows. The list
		// is then cast to OnScrollListener and told the scroll is idle, which in these tests makes
		// the next page load.
		for (int k = 0; k < 50 && list.getLastVisiblePosition() < list.getCount() - 1; k++) {
			list.scrollListBy(list.getHeight());
		}
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
