/*
 * Checks one start from a single Device.start. The receiver is handed to PdBase, subscription
 * comes before the patch opens, and PdService initialises audio at 44100 before starting it. It
 * also checks the ad request, the game view's place in the layout, that Drums is wired to the
 * activity, the default bpm, and that the drum samples are copied.
 */
package com.dordenex.beatmakerIIlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.puredata.core.PdBase;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The Android app's start: README's command 3 runs this class. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
	@Test
	public void startsEngineGameAndAd() {
		MainActivity activity = Device.start();

		assertSame(ReflectionHelpers.getField(activity, "receiver"),
				ReflectionHelpers.getStaticField(PdBase.class, "receiver"));
		List<String> engine = Device.engine();
		// The "android" subscription has to be logged before synthiii.pd opens.
		assertTrue(engine.indexOf("subscribe android") < engine.indexOf("openPatch synthiii.pd"));
		// No copy of the patch is left in the cache directory.
		assertFalse(new File(activity.getCacheDir(), "synthiii.pd").exists());
		assertEquals("initAudio 44100", ShadowLog.getLogsForTag("PdService").get(0).msg);
		assertEquals("startAudio", ShadowLog.getLogsForTag("PdService").get(1).msg);
		assertEquals("ad requested for YOUR_AD_APP_ID", ShadowLog.getLogsForTag("AdController").get(0).msg);

		ViewGroup content = activity.findViewById(android.R.id.content);
		// The game view is the first child of the content view's first child.
		assertSame(Device.graphics(activity).getView(), ((ViewGroup) content.getChildAt(0)).getChildAt(0));
		assertSame(activity, ReflectionHelpers.getField(Device.drums(activity), "soundInterface"));
		assertTrue(engine.contains("float setbpm 120.0"));
		assertTrue(new File("/sdcard/beat maker/samples/drums/kick.wav").isFile());
	}
}
