/*
 * Checks that both record buttons show the full-version offer and send nothing that starts
 * recording. The first dialog's positive button opens the store page with ACTION_VIEW; the second
 * dialog's negative button just closes it.
 */
package com.dordenex.beatmakerIIlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The lite keeps recording locked: its record buttons offer the full version instead. */
@RunWith(RobolectricTestRunner.class)
public class OfferDialogTest {
	private AlertDialog offer() {
		// The dialog may be shown from posted work, so the main looper runs first.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Recording is only possible in the full version."));
		return dialog;
	}

	@Test
	public void recordButtonsOfferTheFullVersion() {
		MainActivity activity = Device.start();
		Device.tap(activity, 112, 446); // record
		AlertDialog dialog = offer();
		// Neither the tap nor the offer sends "bang startrecord" to the engine.
		assertFalse(Device.engine().contains("bang startrecord"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.beatmakerfull", store.getDataString());

		// The row 0 tap opens its sample panel, where the REC button is visible.
		Device.tap(activity, 70, 52); // row 0, then its REC
		Device.tap(activity, Device.button("REC"));
		dialog = offer();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// Declining leaves no sample-recording target sent.
		assertFalse(Device.engine().contains("symbol openfile2"));
	}
}
