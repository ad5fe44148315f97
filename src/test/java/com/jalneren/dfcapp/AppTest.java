/*
 * Robolectric test that boots the application class named in the manifest and checks what its
 * startup leaves behind: the static App.app instance, a stored device code and an initialised
 * image loader.
 */
package com.jalneren.dfcapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.jalneren.dfcapp.util.LocalDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host starts the manifest's App, and what its onCreate sets up is there. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void manifestAppStartsWithDeviceCodeAndImageLoader() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		assertSame(RuntimeEnvironment.getApplication(), App.app);
		// The device code is read back from local storage under the key "UNI_CODE", where App's
		// startup must have written it.
		String uniCode = LocalDataUtil.getValue(App.getAPPContext(), "UNI_CODE");
		assertFalse(TextUtils.isEmpty(uniCode));
		// Java string joining turns a null part into the text "null", so this check fails the test
		// for such an id as well as for an empty one.
		assertFalse(uniCode.startsWith("null"));
		assertTrue(App.getImageLoader().isInited());
	}
}
