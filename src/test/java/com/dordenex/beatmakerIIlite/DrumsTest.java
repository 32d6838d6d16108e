/*
 * Each test drives the Drums screen of a freshly started app with Device's taps and drags. It then
 * checks widget state (checked pads, label text, and the private vol, vu and labelBpm fields read
 * by reflection) together with the messages logged under the PdBase tag. The log is cleared right
 * after start, so last only sees what the test itself caused. Pattern messages "list pN" and
 * volume messages "list vN" describe step N-1 with one entry per row, as the asserts show: pad(2,
 * 3) yields "list p3" with a 3 at index 3.
 */
package com.dordenex.beatmakerIIlite;

import static com.dordenex.beatmakerIIlite.Device.button;
import static com.dordenex.beatmakerIIlite.Device.drag;
import static com.dordenex.beatmakerIIlite.Device.last;
import static com.dordenex.beatmakerIIlite.Device.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dordenex.synth.Drums;
import com.dordenex.synth.TextureCollection;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The Drums screen, driven by touches through MainActivity's game view. */
@RunWith(RobolectricTestRunner.class)
public class DrumsTest {
	/**
	 * The eight row entries of a step with no pad on; a pad that is on puts its row number in
	 * place of -1.
	 */
	private static final String OFF = "-1, -1, -1, -1, -1, -1, -1, -1";
	private MainActivity activity;
	private Drums drums;

	@Before
	public void start() {
		activity = Device.start();
		drums = Device.drums(activity);
		Device.clearEngine();
	}

	private void pad(int step, int row) {
		// Pads sit 40 apart from (176, 52): pad(2, 3) taps stage point (256, 172).
		tap(activity, step * 40 + 176, row * 40 + 52);
	}

	private Button actor(String name) {
		// Pad buttons are named "sample" + step + row, so pad(2, 3) is sample23.
		return drums.findActor(name);
	}

	@Test
	public void padTogglesItsNoteInTheCurrentSlot() {
		pad(2, 3);
		assertTrue(actor("sample23").isChecked());
		assertEquals("[-1, -1, -1, 3, -1, -1, -1, -1]", last("list p3 "));
		pad(2, 3);
		assertFalse(actor("sample23").isChecked());
		assertEquals("[" + OFF + "]", last("list p3 "));
	}

	@Test
	public void slotsSwitchThePatternAndCopyPasteCarriesIt() {
		pad(0, 1);
		tap(activity, 616, 372); // copy
		tap(activity, 736, 452); // slot 2
		assertFalse(actor("sample01").isChecked());
		// Slot 2 has nothing at step 0, and switching slots resends that step's empty list.
		assertEquals("[" + OFF + "]", last("list p1 "));
		tap(activity, 655, 372); // paste
		assertTrue(actor("sample01").isChecked());
		assertEquals("[-1, 1, -1, -1, -1, -1, -1, -1]", last("list p1 "));
		tap(activity, 696, 452); // slot 1 still holds its own
		assertTrue(actor("sample01").isChecked());
	}

	private Actor front(String knob) {
		// Knobs live either in Drums or in its top group; a name found in neither gives a
		// NullPointerException.
		Group found = drums.findActor(knob);
		if (found == null)
			found = drums.getTopGroup().findActor(knob);
		// The child at index 1 is the part that takes the drag.
		return found.getChildren().get(1);
	}

	@Test
	public void bpmAndSwingKnobsTurnUpAndDown() {
		drag(activity, front("bpm"), 20); // up turns the knob back: 120 becomes 105
		// The label shows the rounded 105 while the engine gets 104.8..., so only that prefix is
		// checked.
		assertEquals("bpm: 105", ReflectionHelpers.<Label>getField(drums, "labelBpm").getText().toString());
		assertTrue(last("float setbpm ").startsWith("104.8"));
		drag(activity, front("bpm"), -400); // past the end the step is dropped
		assertEquals("bpm: 105", ReflectionHelpers.<Label>getField(drums, "labelBpm").getText().toString());
		drag(activity, front("swingLevel"), -100); // down turns it on: 0 becomes 0.125
		assertTrue(last("float swing ").startsWith("0.12"));
	}

	@Test
	public void volumeViewShowsTheRowsStepSliders() {
		tap(activity, 70, 372); // volume
		tap(activity, 70, 252); // row 5
		assertTrue(drums.findActor("vol5").isVisible());
		assertFalse(drums.findActor("vol0").isVisible());
		drag(activity, drums.<Group>findActor("vol5").findActor("sliderPitch3"), 40);
		// vol is indexed [slot][step][row]: slot 0, slider step 3, row 5.
		float level = ReflectionHelpers.<float[][][]>getField(drums, "vol")[0][3][5];
		assertTrue(level > 0.5f);
		// v4 is step 3; only row 5's entry moved off the 0.5 default.
		assertEquals("[0.5, 0.5, 0.5, 0.5, 0.5, " + level + ", 0.5, 0.5]", last("list v4 "));
	}

	@Test
	public void grooveApplyWritesItsLevelsToEverySlot() {
		tap(activity, 520, 372); // Groove
		drag(activity, drums.<Group>findActor("groove").findActor("groovePitch0"), 40);
		tap(activity, button("Apply"));
		assertFalse(drums.findActor("groove").isVisible());
		float[][][] vol = ReflectionHelpers.getField(drums, "vol");
		float level = vol[0][0][0];
		assertTrue(level > 0.5f);
		// vol[8] is the ninth slot. The groove's step-0 level reached row 7 there, while step 1
		// kept 0.5.
		assertEquals(level, vol[8][0][7], 0);
		assertEquals(0.5f, vol[8][1][7], 0);
		// Step 0's list starts with the new level for both row 0 and row 1.
		assertTrue(last("list v1 ").startsWith("[" + level + ", " + level));
		tap(activity, 520, 372);
		tap(activity, button("Close"));
		assertFalse(drums.findActor("groove").isVisible());
	}

	@Test
	public void effectsWindowKnobsReachTheEngine() {
		tap(activity, 216, 372); // Effects
		// The effects window sits three parents above the knob's dragged child.
		Actor window = front("reverbLevel2").getParent().getParent().getParent();
		assertTrue(window.isVisible());
		drag(activity, front("reverbLevel2"), -50);
		float wet = Float.parseFloat(last("float wet "));
		float dry = Float.parseFloat(last("float dry "));
		assertTrue(wet > 0.18f);
		// wet and dry always add up to 1 within 1e-6, so raising wet lowers dry by the same
		// amount.
		assertEquals(1, wet + dry, 1e-6);
		drag(activity, front("compLevel1"), -50);
		// The threshold starts at -50.0 (see EngineTest) and this drag takes it to -40.5.
		assertTrue(last("float c_threshold ").startsWith("-40.5"));
		tap(activity, button("Close"));
		assertFalse(window.isVisible());
	}

	private Button top(String name) {
		return drums.getTopGroup().findActor(name);
	}

	@Test
	public void songChainsItsEntriesBarByBar() {
		tap(activity, 776, 452); // slot 3
		pad(0, 2);
		tap(activity, 70, 372); // volume view: row 2, step 0 louder in slot 3
		tap(activity, 70, 132);
		drag(activity, drums.<Group>findActor("vol2").findActor("sliderPitch0"), 40);
		tap(activity, 70, 372);
		tap(activity, 696, 452); // slot 1
		tap(activity, 368, 372); // Song
		tap(activity, top("slotSelect2"));
		tap(activity, top("song0"));
		tap(activity, top("slotSelect0"));
		tap(activity, top("song1"));
		assertEquals("3", ((TextButton) top("song0")).getText().toString());
		assertEquals("1", ((TextButton) top("song1")).getText().toString());
		tap(activity, top("play"));
		assertTrue(actor("play").isChecked());
		assertEquals("seq", last("bang "));

		String[] slots = new String[3];
		String[] volumes = new String[3];
		for (int bar = 0; bar < 3; bar++) {
			// Each "print: 0" line counts as one bar end, as the asserts expect: bars go slot 3,
			// slot 1, then back to slot 3 after the two entries.
			Device.print("print: 0\n");
			slots[bar] = last("list p1 ");
			volumes[bar] = last("list v1 ");
		}
		assertEquals("[-1, -1, 2, -1, -1, -1, -1, -1]", slots[0]);
		assertEquals("[" + OFF + "]", slots[1]);
		assertEquals(slots[0], slots[2]);
		// Only row 2 at step 0 carries slot 3's louder level; the other rows stay at 0.5.
		assertEquals("[0.5, 0.5, " + ReflectionHelpers.<float[][][]>getField(drums, "vol")[2][0][2]
				+ ", 0.5, 0.5, 0.5, 0.5, 0.5]", volumes[0]);
		assertEquals("[0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5]", volumes[1]);
		// After the third bar the screen shows slot 3 again, where step 0 row 2 is on.
		assertTrue(actor("sample02").isChecked());
		tap(activity, button("Close"));
		// The song panel is two parents above its first entry button.
		assertFalse(top("song0").getParent().getParent().isVisible());
	}

	@Test
	public void samplePanelPlaysAndShapesItsRow() {
		tap(activity, 70, 212); // row 4
		Group panel = drums.findActor("properties4");
		assertTrue(panel.isVisible());
		assertEquals("<empty>", ((Label) panel.findActor("samplename4")).getText().toString());
		assertTrue(button("Browse...").isDescendantOf(panel));
		// Child 1 of the panel is the waveform, and tapping it bangs row 4's n4.
		tap(activity, panel.getChildren().get(1)); // waveform
		assertEquals("n4", last("bang "));
		drag(activity, front("Attack4"), -50);
		assertTrue(last("float attack4 ").startsWith("45.4"));
		// The log was cleared at start, so decay4 at its default 240.0 was sent again in this test
		// along with attack4.
		assertEquals("240.0", last("float decay4 "));
		tap(activity, button("Close"));
		assertFalse(panel.isVisible());
	}

	@Test
	public void playLightsTheEngineStepsAndStops() {
		tap(activity, 32, 446); // play
		assertEquals("seq", last("bang "));
		// Step 3 lights with lightdown while step 2 goes back to lightup. The vu value 50.7 is
		// stored as the int 50, cut off rather than rounded.
		Device.print("print: 3\n");
		Device.print("vu: 50.7\n");
		TextureCollection textures = ReflectionHelpers.getField(drums, "textureCollection");
		assertSame(textures.get("lightdown"), light(3));
		assertSame(textures.get("lightup"), light(2));
		assertEquals(50, (int) ReflectionHelpers.<Integer>getField(drums, "vu"));
		Device.clearEngine();
		tap(activity, 32, 446); // stop
		// Stop sends the same "seq" bang that play does.
		assertEquals("seq", last("bang "));
		assertSame(textures.get("lightup"), light(2));
		Device.print("vu: 90\n");
		// Once stopped, vu prints are ignored: 90 leaves 50 in place.
		assertEquals(50, (int) ReflectionHelpers.<Integer>getField(drums, "vu"));
	}

	private TextureRegion light(int step) {
		return ((TextureRegionDrawable) ((Image) drums.findActor("light" + step)).getDrawable()).getRegion();
	}

	@Test
	public void quittingSavesAndTheNextStartRestores() throws Exception {
		pad(5, 6);
		// dispose writes data/autosave.beat under the files directory, and the second start reads
		// it back into pad 56 and its "list p6".
		Device.game(activity).dispose();
		assertTrue(new File(activity.getFilesDir(), "data/autosave.beat").isFile());
		Device.clearEngine();
		activity = Device.start();
		drums = Device.drums(activity);
		assertTrue(actor("sample56").isChecked());
		assertEquals("[-1, -1, -1, -1, -1, -1, 6, -1]", last("list p6 "));

		// Zeros before the bpm put the compressor line across the reader's 8192-char buffer.
		Device.game(activity).dispose();
		File file = new File(activity.getFilesDir(), "data/autosave.beat");
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		String[] lines = text.split("\r\n");
		// Assuming the file ends in CRLF, this is where the second-last line starts: for
		// "a\r\nbb\r\ncc\r\n", 11 - 2 - 2 - 4 = 3.
		int comp = text.length() - lines[lines.length - 1].length() - lines[lines.length - 2].length() - 4;
		// The line then starts at a position that is 8190 modulo 8192, two characters before a
		// buffer boundary. With comp 100, 16282 zeros put it at 16382; the extra 8192 keeps the
		// count from going negative when comp % 8192 is 8191.
		Files.write(file.toPath(), ("0".repeat(8192 + 8190 - comp % 8192) + text).getBytes(StandardCharsets.UTF_8));
		drums = Device.drums(Device.start());
		assertTrue(actor("sample56").isChecked());
	}
}
