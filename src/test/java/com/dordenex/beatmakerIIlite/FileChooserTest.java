/*
 * Checks the Browse button of row 6's sample panel from end to end. The test starts
 * FileChooserActivity from MainActivity's request, clicks its entries, and hands the result back.
 * It then checks the new sample on the row's button, on the panel label and in the message sent to
 * the engine.
 */
package com.dordenex.beatmakerIIlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.dordenex.synth.Drums;

import group.pals.android.lib.ui.filechooser.FileChooserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Browse in a sample panel: the chooser opens at MainActivity's fixed samples folder. */
@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {
	private static void pick(Activity chooser, String entry) {
		// The chooser's ListView is the first child of the content view; folder entries end in
		// "/".
		ListView list = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
		// Clicks every entry that equals the name; when none matches, nothing happens.
		for (int i = 0; i < list.getCount(); i++)
			if (entry.equals(list.getItemAtPosition(i)))
				list.performItemClick(null, i, i);
	}

	@Test
	public void browsePicksASampleForTheRow() {
		MainActivity activity = Device.start();
		Device.tap(activity, 70, 292); // row 6
		Device.tap(activity, Device.button("Browse..."));

		ShadowActivity shadow = shadowOf(activity);
		Intent request = shadow.getNextStartedActivity();
		assertEquals(FileChooserActivity.class.getName(), request.getComponent().getClassName());
		Activity chooser = Robolectric.buildActivity(FileChooserActivity.class, request).setup().get();
		// Entering drums/ relists the chooser, and picking snare.wav then ends it with a result.
		pick(chooser, "drums/");
		pick(chooser, "snare.wav");
		assertTrue(chooser.isFinishing());
		// Delivers the chooser's result intent to MainActivity as the answer to its own request.
		shadow.receiveResult(request, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

		Drums drums = Device.drums(activity);
		assertEquals("snare.wav", ((TextButton) drums.findActor("sample6")).getText().toString());
		assertEquals("snare.wav", ((Label) drums.findActor("samplename6")).getText().toString());
		assertTrue(Device.engine().contains("symbol sample6 /sdcard/beat maker/samples/drums/snare.wav"));
	}
}
