/*
 * Test helper that reads the text a screen shows and acts on it, and that follows the Intents an
 * activity starts. texts and shows walk a view tree and also read list rows from their adapters;
 * click and find look only at laid-out views. launch and next pair up: next takes the Intent a
 * screen started, and launch builds and sets up the activity that Intent names.
 */
package com.jalneren.dfcapp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalneren.dfcapp.app.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Test helper: reads what a screen shows, types, clicks, and follows the Intents it starts. */
public final class Ui {

	/** The texts a view tree shows, with the rows its lists' adapters hold. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// Any view that is not VISIBLE (INVISIBLE or GONE) is skipped together with its whole
		// subtree.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		// List rows are built from the adapter using a null convertView, so rows not yet laid out
		// are still counted.
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			Adapter adapter = list.getAdapter();
			if (adapter != null) {
				for (int i = 0; i < adapter.getCount(); i++) {
					collect(adapter.getView(i, null, list), out);
				}
			}
			// Returning here keeps the AdapterView's own laid-out children from being counted a
			// second time.
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/**
	 * The match is by substring on any collected text, so "登录" also matches a longer label that
	 * contains it.
	 */
	public static boolean shows(View view, String text) {
		for (String t : texts(view)) {
			if (t.contains(text)) {
				return true;
			}
		}
		return false;
	}

	public static boolean shows(Activity activity, String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}

	/** Clicks the view showing exactly this text (or its nearest clickable parent). */
	public static void click(Activity activity, String text) {
		// find looks only at laid-out child views and never into adapters, so list rows that are
		// not on screen cannot be clicked this way.
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, view);
		// The loop climbs to the nearest clickable ancestor; if none exists it stops at the root
		// view and clicks that.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// String.valueOf keeps a null text from throwing; the match is exact and whole-text,
		// unlike the substring match in shows.
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Home as the launcher leaves it, with its My tab shown. */
	public static HomeActivity myTab() {
		// The Intent goes through launch so Home is built and set up the same way as any other
		// screen a test follows.
		HomeActivity home = launch(new Intent(App.getAPPContext(), HomeActivity.class));
		home.findViewById(R.id.menu_user_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** The next Intent the activity started, or fails. */
	public static Intent next(Activity activity) {
		// Each call takes the next Intent off the shadow's queue, so consecutive calls return
		// successive starts.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return intent;
	}

	/** Starts the activity the Intent names, as the host would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		try {
			// The Intent must name an explicit component, because the class is loaded from that
			// component's name.
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
