/*
 * Calls MainActivity directly as the game's sound interface. It checks the messages logged under
 * the PdBase tag, the toasts and intents MainActivity produces, and how lines fed back through
 * Device.print change its state. Toasts are read only after the main looper runs its queued work.
 */
package com.dordenex.beatmakerIIlite;

import static com.dordenex.beatmakerIIlite.Device.engine;
import static com.dordenex.beatmakerIIlite.Device.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.dordenex.synth.Drums;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.puredata.core.PdBase;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** MainActivity as the game's SoundInterface: what it sends to the Pd engine and what it makes of its prints. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	private MainActivity activity;

	@Before
	public void start() {
		activity = Device.start();
	}

	private String toast() {
		// Toasts may come from posted tasks, so queued main-looper work runs before the latest one
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void drumsSettingsReachTheEngineUnderItsNames() {
		// The log is not cleared here, so these are the values sent while starting: 16 step volume
		// lists of 8 rows, and 8 rows of attack, decay and volume.
		List<String> engine = engine();
		for (int step = 1; step <= 16; step++)
			assertTrue(engine.contains("list v" + step + " [0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5]"));
		for (int row = 0; row < 8; row++) {
			assertTrue(engine.contains("float attack" + row + " 0.0"));
			assertTrue(engine.contains("float decay" + row + " 240.0"));
			assertTrue(engine.contains("float vol" + row + " 0.5"));
		}
		String[] floats = { "setbpm 120.0", "swing 0.0", "roomsize 0.0", "damping 0.0", "dry 1.0", "wet 0.0",
				"speed 0.0", "depth 0.0", "feedback 0.9", "chorus 0.0", "delay2 0.0", "delayamount2 0.0",
				"b_bits 24.0", "b_sample 43999.0", "c_ratio 0.0", "c_threshold -50.0", "c_attack 0.0",
				"c_release 0.0", "c_gain 0.0", "bass 1.0", "mids 1.0", "highs 1.0" };
		for (String message : floats)
			assertTrue(message, engine.contains("float " + message));
	}

	@Test
	public void stopSharesTheRecordingAndRec1FillsTheRecordedRow() {
		activity.startRecord("beat.wav");
		// The exported path is kept so it can be compared with the share intent's stream URI.
		String exported = last("symbol openfile ");
		// The engine's "stop" line ends recording and starts a chooser that wraps an audio/wav
		// ACTION_SEND.
		Device.print("stop\n");
		assertFalse(ReflectionHelpers.<Boolean>getField(activity, "recording"));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("audio/wav", send.getType());
		assertEquals(Uri.fromFile(new File(exported)), send.getParcelableExtra(Intent.EXTRA_STREAM));

		activity.recordSample(3);
		String recorded = last("symbol openfile2 ");
		Device.print("rec1\n");
		// "rec1" assigns the file just recorded to row 3's sample, and the button takes its file
		// name.
		assertEquals(recorded, last("symbol sample3 "));
		Drums drums = Device.drums(activity);
		assertEquals(new File(recorded).getName(), ((TextButton) drums.findActor("sample3")).getText().toString());
	}

	@Test
	public void recordingCallsSendTheirMessagesAndToasts() {
		// The timer starts before the log is cleared, so the four messages below come from
		// startRecord alone.
		activity.startTimer();
		Device.clearEngine();
		activity.startRecord("beat.wav");
		List<String> engine = engine();
		assertEquals("bang seq", engine.get(0));
		// The file name carries a date and time stamp made of digits and dashes around a T, in the
		// exported folder.
		assertTrue(engine.get(1).matches("symbol openfile /sdcard/beat maker/exported/beat_[-0-9]+T[-0-9]+\\.wav"));
		assertEquals("float resetseq 0.0", engine.get(2));
		assertEquals("bang startrecord", engine.get(3));
		activity.startRecord("beat.wav");
		activity.startTimer();
		// A second startRecord and startTimer while already recording add no messages.
		assertEquals(4, engine().size());
		activity.stopRecord();
		assertEquals("Saved to " + new File(last("symbol openfile ")).getName(), toast());

		activity.recordSample(2);
		assertTrue(last("symbol openfile2 ").matches("/sdcard/beat maker/samples/rec[0-9]+\\.wav"));
		assertEquals("recsample", last("bang "));
		assertEquals("Waiting for input...", toast());
	}

	@Test
	public void readArrayWithANegativeSizeToastsAndGivesNull() {
		try (MockedStatic<PdBase> pd = mockStatic(PdBase.class)) {
			// PdBase's static methods are mocked only inside this block; row 5's table reports
			// size -1 and readArray gives null.
			pd.when(() -> PdBase.arraySize("table5")).thenReturn(-1);
			assertNull(activity.readArray(5));
		}
		assertEquals("An error occurred. Please restart the app.", toast());
	}
}
