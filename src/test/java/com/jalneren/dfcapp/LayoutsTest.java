/*
 * Robolectric test that inflates every layout in R.layout inside a real activity context, proving
 * that each layout and the app's own views in it can be built. A failure names the layout that
 * broke.
 */
package com.jalneren.dfcapp;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout of R.layout inflates, with the app's own views in it. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		// An activity that has been set up supplies a themed context, which layouts using theme
		// attributes need in order to inflate.
		Context context = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(context);
		FrameLayout parent = new FrameLayout(context);
		// Every public static field of R.layout is one layout id, so new layouts are covered
		// without changing this test.
		for (Field field : R.layout.class.getFields()) {
			try {
				// Passing a parent with attachToRoot false lets layout parameters resolve without
				// the view being attached to that parent.
				assertNotNull(inflater.inflate(field.getInt(null), parent, false));
			} catch (RuntimeException e) {
				// The RuntimeException is wrapped with the field name so the report says which
				// layout failed.
				throw new AssertionError("layout " + field.getName() + " does not inflate", e);
			}
		}
	}
}
