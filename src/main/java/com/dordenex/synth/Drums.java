/*
 * Builds a libGDX drum-machine screen with an 8-row by 16-step pad grid, per-row sample panels,
 * volume and groove sliders, an effects window and a song sequencer, and forwards edits to the
 * SoundInterface engine. Nine pattern slots live in the notes and vol arrays, indexed
 * [slot][step][row]. The slot field picks the one shown on the pads and sent to the engine.
 * Playback feedback comes in through reportStep and reportVU, and render is called each frame to
 * draw the waveform, volume bars and meter on top of the actors. State survives restarts through
 * save and load of a comma-separated text file: init reads it and closing writes it.
 */
package com.dordenex.synth;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dordenex.synth.utils.Helper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Actors are found by name through findActor, so the naming set up in init must hold: 'sample'+row
 * for row buttons, 'sample'+step+row for pads, 'vol'+row, 'properties'+row, 'select'+row and
 * 'light'+step. On topGroup the names are 'song'+entry plus the effect knob names.
 */
public class Drums extends Group {
	/**
	 * Number of pattern slots, shared by both 3x3 slot grids, the notes and vol arrays, the groove
	 * Apply loop, save and load.
	 */
	private static final int SLOTS = 9;
	private final String TAG = "drums";
	private GrooveSliders grooveSliders;
	/**
	 * Per-cell volume, [slot][step 0-15][row 0-7]. clearPattern sets it to 0.5, and render draws
	 * it as a bar vol/0.00625 pixels tall, so 0.5 gives 80 px.
	 */
	private float vol[][][] = new float[SLOTS][16][8];
	/**
	 * Per-cell note, [slot][step][row]. The value -1 means off, and a set pad stores its row
	 * index, so refreshPads treats any value other than -1 as on.
	 */
	private int notes[][][] = new int[SLOTS][16][8];
	private SpriteBatch spriteBatch;
	private Label.LabelStyle lblStyle, lblStyleB;
	private Button buttonRecord;
	private Slots slots;
	private BitmapFont font, font24;
	private Texture textureVolumeBar, vuBar;
	private Group emptyGroup;
	private Group topGroup;
	private Button buttonVolumeView,buttonPlay, buttonPlay2;
	private TextButton.TextButtonStyle buttonStyle;
	/**
	 * File names of the eight row samples. An empty string or the text 'null' means the row has no
	 * sample, and loadSamples skips it.
	 */
	private String[] sampleNames = { "", "", "", "", "", "", "", "" };
	private final String[] REVERB_NAMES = { "room size", "damping", "    level" };
	/**
	 * Each *_MAX entry is passed as the second Knob constructor argument, next to the *_NAMES
	 * label and the *Levels value that knob edits.
	 */
	private final float[] REVERB_MAX = { 1.0f, 1.0f, 1.0f };
	private float[] reverbLevels = { 0.0f, 0.0f, 0.0f };
	private final String[] CHORUS_NAMES = { "  speed", "  depth", "feedback", "    level" };
	private final float[] CHORUS_MAX = { 10.0f, 3.0f, 1.8f, 1.0f };
	private float[] chorusLevels = { 0.0f, 0.0f, 0.0f, 0.0f };
	private final String[] COMP_NAMES = { "    ratio", "threshold", "  attack", " release", "    gain" };
	private final float[] COMP_MAX = { 10.0f, 50.0f, 100.0f, 2000.0f, 12.0f };
	private float[] compLevels = { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
	private final String[] BIT_NAMES = { "    bits", "samples" };
	private final float[] BIT_MAX = { 22.0f, 44000.0f };
	private float[] bitLevels = { 22.0f, 44000.0f };
	private final String[] DELAY_NAMES = { "   time", "    level" };
	private final float[] DELAY_MAX = { 500.0f, 1.0f };
	private float[] delayLevels = { 0.0f, 0.0f };

	private final String[] EQ_NAMES = { "    bass", "    mids", "   highs" };
	private final float[] EQ_MAX = { 1.0f, 1.0f, 1.0f };
	private float[] eqLevels = { 1.0f, 1.0f, 1.0f };
	
	private final String[] SAMPLE_NAMES = { "Attack", "Delay", "Level" };
	private final float[] SAMPLE_MAX = { 240.0f, 240.0f, 1.0f };
	/**
	 * clearPattern fills each row with 0, 240 and 0.5. render turns entries 0 and 1 into the
	 * envelope's horizontal extents and uses entry 2 to scale the waveform height.
	 */
	private float[][] sampleLevels = new float[8][3]; // attack, delay, amplitude
	
	private final String SWING_NAME = "   Swing";
	/**
	 * Passed to the swing knob. Each change of swingLevel goes straight to the engine.
	 */
	private final float SWING_MAX = 0.33f;
	private float swingLevel = 0.0f;
	
	private NinePatchDrawable dialog_bg,titlebar,trans_black,textinput,left_bar;
	private NinePatchDrawable button_up, button_down;
	/**
	 * Per-row sample data copied from the engine by loadWaveForms. render draws every 40th value,
	 * which gives 275 vertical lines per row.
	 */
	float waveforms[][] = new float[8][11000];
	private Window windowEffects;
	private Group windowGroove;
	private Window windowSong;
	private Window.WindowStyle windowStyle;

	private final int MAX_SAMPLES = 8;
	private final float EFFECT_PANEL_HEIGHT=250;	
	private Label labelBpm,lbl;
	private boolean recording = false;
	/**
	 * Row whose sample panel, volume sliders and selector highlight are active. It changes only
	 * through setId.
	 */
	private int id = 0;

	/**
	 * True while one row's volume sliders are open. render then draws that row's volume bars.
	 */
	private boolean volumeView = false;
	/**
	 * slot is the pattern slot the pads show and the engine plays. It is changed by the Slots grid
	 * and by nextPattern in song mode.
	 */
	private int bpm=120,slot=0;

	private float grooves[] = new float[16];	
	private int tempPattern[][] = new int[16][8];
	private float tempVolume[][] = new float[16][8];
	/**
	 * vu is the latest meter level from reportVU. lastarg is the step whose light is switched off
	 * on the next step or on stop.
	 */
	private int vu=0,lastarg;
	/**
	 * reel1 flips on each reportStep while recording, swapping the two reel images in render.
	 * songMode makes nextPattern follow the patterns list.
	 */
	private boolean reel1=false,songMode=false;
	/**
	 * slotSelect is the slot the Song window writes into a song entry. currentPattern is the next
	 * entry to play, previousPattern the one just played, and lastPattern the entry to unlight
	 * when the song wraps to 0.
	 */
	private int slotSelect=0,currentPattern=0,previousPattern=0,lastPattern=31;
	private boolean grooveView=false;
	/**
	 * Song sequence of 32 entries, each a slot index or -1 for empty. songButton sets each entry
	 * to -1 as it builds it.
	 */
	private int[] patterns = new int[32];
	private SoundInterface soundInterface;
	private TextureCollection textureCollection;
	/**
	 * Horizontal shift for the groove bars and backgrounds drawn in render.
	 */
	private final int GX=-70;
	
	public Drums(ScreenListener screenListener, TextureCollection textureCollection, SoundInterface soundInterface) {
		this.soundInterface = soundInterface;
		this.textureCollection = textureCollection;
		init();
	}

	/**
	 * Builds the whole screen. Step order matters, because later steps look up actors and read
	 * arrays made by earlier ones.
	 */
	public void init() {
		spriteBatch = new SpriteBatch();
		textureVolumeBar = new Texture(Gdx.files.internal("volume-sliders.png"));
		vuBar = new Texture(Gdx.files.internal("vu.png"));
		
		font = new BitmapFont(	Gdx.files.internal("electrolize16.fnt"),
								Gdx.files.internal("electrolize16.png"), false);
		
		font24 = new BitmapFont(	Gdx.files.internal("electrolize 24.fnt"),
									Gdx.files.internal("electrolize 24.png"), false);

		
		button_up = new NinePatchDrawable(new NinePatch(textureCollection.get("button_up"), 12, 12, 12, 12));
		button_down = new NinePatchDrawable(new NinePatch(textureCollection.get("button_down"), 12, 12, 12, 12));
		dialog_bg = new NinePatchDrawable(new NinePatch(textureCollection.get("dialog_bg"), 12, 12, 12, 12));
		left_bar = new NinePatchDrawable(new NinePatch(textureCollection.get("left_bar"), 3, 3, 12, 12));
		textinput = new NinePatchDrawable(new NinePatch(textureCollection.get("text_input"), 12, 12, 12, 12));
		titlebar = new NinePatchDrawable(new NinePatch(textureCollection.get("titlebar"), 25, 32, 25, 32));
		trans_black = new NinePatchDrawable(new NinePatch(textureCollection.get("trans_black"), 2, 2, 2, 2));
		
		windowStyle = new Window.WindowStyle();
		windowStyle.background = dialog_bg;
		windowStyle.titleFont = font24;
		
		buttonStyle = new TextButton.TextButtonStyle();
		buttonStyle.up = button_up;
		buttonStyle.down = button_down;
		buttonStyle.font = font;

		// emptyGroup holds no content of its own. Its visibility marks that a sample panel is
		// open, and its position anchors the panels and the waveform drawing.
		emptyGroup = new Group();
		emptyGroup.setPosition(250, 32);
		emptyGroup.setVisible(false);
		addActor(emptyGroup);
		
		// topGroup holds the modal Effects and Song windows, so their knobs and song buttons are
		// looked up through topGroup rather than through this group.
		topGroup = new Group();
		
		
		Image panel = new Image(dialog_bg);
		panel.setSize(800, 44);
		panel.setPosition(0, 350);
		addActor(panel);
		
		// Must run before the engine receives its levels and before SampleProperties reads
		// sampleLevels for its knob start values.
		clearPattern(); // sets levels to default sample levels
		
		Image panel2 = new Image(dialog_bg);
		panel2.setSize(800, 200);
		panel2.setPosition(0, 392);
		addActor(panel2);

		Image panel3 = new Image(dialog_bg);
		panel3.setSize(200, 200);
		panel3.setPosition(680, 352);
		
		Image logo = new Image(textureCollection.get("logo"));

		logo.setPosition(400-logo.getWidth()/2, 405);
		addActor(logo);
		
		slots = new Slots(676, 352);
		addActor(slots);

		// Sends the starting tempo, swing, volumes, sample levels and effect settings to the
		// engine so it matches the controls.
		soundInterface.setBpm(bpm);
		soundInterface.setSwingLevel(swingLevel);
		soundInterface.setVolumeLevels(vol[slot]);
		
		for (int i=0;i<sampleLevels.length;i++)
			soundInterface.setSampleLevels(i,sampleLevels[i]); // sets samples levels to engine for default
		
		soundInterface.setReverbLevels(reverbLevels);
		soundInterface.setChorusLevels(chorusLevels);
		soundInterface.setCompLevels(compLevels);
		soundInterface.setBitLevels(bitLevels);
		soundInterface.setDelayLevels(delayLevels);
		soundInterface.setEQ(eqLevels);
		
		
		lblStyle = new Label.LabelStyle();
		lblStyle.font = font;
		
		lblStyleB = new Label.LabelStyle();
		lblStyleB.font = font24;
		

		lbl=new Label("",lblStyle);
		lbl.setPosition(10, 450);
		addActor(lbl);

		Label lblc=new Label("b:1.2 # Demo Works",lblStyle);
		lblc.setColor(Color.DARK_GRAY);
		lblc.setPosition(8,2);
		addActor(lblc);
		
		// Row buttons, sample panels and selector images are made once per row (x == 0), pads for
		// every cell, and step lights once per column (y == 0), giving 8 rows of 16 pads.
		for (int y = 0; y < MAX_SAMPLES; y++) {
			for (int x = 0; x < 16; x++) {

				if (x == 0) {
					addActor(sampleNameButton(x, y));
					addActor(new SampleProperties(x, y));
					addActor(selectImage(y));
				}
				addActor(padButton(x, y));
				if (y == 0)
					addActor(lightImage(x));
			}
		}
		// One hidden set of 16 volume sliders per row, named 'vol'+row, for hideAllVolumeViews and
		// the row buttons to toggle.
		for (int y = 0; y < MAX_SAMPLES; y++) {
			addActor(new VolumeSliders(y));
		}	
		
		
		// setId needs the select images added above, because it looks up both the old and the new
		// selector.
		setId(0); // default

		addActor(buttonPlay(0,410));
		buttonRecord = buttonRecord(80, 410);
		addActor(buttonRecord);
		
		buttonVolumeView = buttonVolumeView(0,352);
		addActor(buttonVolumeView);
		

		// These buttons share the y 352 strip: volume view at 0-140, Effects at 140-292, Song at
		// 292-444, Groove at 444-596, then copy at 596 and paste at 635.
		addActor(buttonGroove(140 + 304, 352, 152));
		
		bSong = buttonSong(140+152, 352, 152);
		
		addActor(bSong);
		
		
		addActor(buttonEffects(140, 352, 152));

		addActor(buttonCopy(596,352));
		addActor(buttonPaste(635,352));
		
		// knobBpm must exist before load runs, because setBpm writes to labelBpm.
		addActor(knobBpm(160,396));
		addActor(knobSwing(570,396));
	
		Image panel4 = new Image(left_bar);
		panel4.setSize(3, 400);
		panel4.setPosition(795, 32);
		addActor(panel4);

		// The groove panel is a plain group on this screen, while the Effects and Song windows
		// below go into topGroup.
		windowGroove = windowGroove();
		addActor(windowGroove);
		
		windowEffects = windowEffects(); 
		topGroup.addActor(windowEffects);
		
		// windowSong creates the 'song' buttons and fills patterns with -1. refreshPads and load
		// rely on both.
		windowSong = windowSong();
		topGroup.addActor(windowSong);
		
		// LOAD AUTOSAVE DATA - BE CAREFUL
		try {
			// When a line is missing, readLine returns null and calling split on it throws
			// NullPointerException. That exception is swallowed here, and the values read so far
			// stay in place.
			load("autosave");
		} catch (NullPointerException ex) {

		}

	} // end init

	/**
	 * Only replaces the group searched for effect knobs and song buttons. The windows built in
	 * init stay where they were added.
	 */
	public void setTopGroup(Group group)
	{
		this.topGroup=group;
	}
	
	public Group getTopGroup()
	{
		return topGroup;
	}
	
	private void log(String text) {
		Gdx.app.log(TAG, text);
	}

	/**
	 * Pushes sampleLevels into the knobs of every sample panel. Knobs are named label plus row,
	 * e.g. 'Level5', and are found inside the panels because Group.findActor searches descendants.
	 */
	private void resetSampleLevels() {
		for (int i = 0; i < sampleLevels.length; i++)
			for (int j = 0; j < sampleLevels[0].length; j++)
				((Knob) findActor(SAMPLE_NAMES[j] + i)).setValue(sampleLevels[i][j]);
	}

	/**
	 * Step light above pad column x, using the pads' 40 px spacing from 156. reportStep and
	 * buttonPlay swap its texture.
	 */
	private Image lightImage(int x) {
		Image img = new Image(textureCollection.get("lightup"));
		img.setName("light" + x);
		img.setPosition(x * 40 + 156, 0);
		return img;
	}

	/**
	 * Selector marker left of row y. setId swaps it between the up and down textures.
	 */
	private Image selectImage(int y) {
		Image img = new Image(textureCollection.get("sample_ups"));
		img.setName("select" + y);
		img.setPosition(140, y * 40 + 32);
		return img;
	}

	/**
	 * Opens the Effects window after closing the sample panel and the volume and groove sliders,
	 * so no other overlay stays open under it.
	 */
	private Button buttonEffects(int x, int y, int width) {
		Button buttonEffects = new TextButton("Effects", buttonStyle);
		buttonEffects.setSize(width, 40);
		buttonEffects.setPosition(x, y);
		buttonEffects.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				showSampleProperties(false);
				windowEffects.setVisible(true);
				buttonVolumeView.setChecked(false);
				hideAllVolumeViews();
				super.clicked(event, x, y);
			}
		});

		return buttonEffects;

	}

	
	/**
	 * Kept as a field so song play and stop can swap its light image.
	 */
	private MultiButton bSong;

	
	private MultiButton buttonSong(int x, int y, int width) {
		MultiButton buttonSong = new MultiButton("Song",buttonStyle);
		buttonSong.setImage(new TextureRegionDrawable(textureCollection.get("lightup")));
		buttonSong.setImagePosition(10, 5);
		
		buttonSong.setSize(width, 40);
		buttonSong.setPosition(x, y);
		buttonSong.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				showSampleProperties(false);
				windowSong.setVisible(true);
				buttonVolumeView.setChecked(false);
				hideAllVolumeViews();
				super.clicked(event, x, y);
			}
		});

		return buttonSong;

	}
	
	/**
	 * Row y's name button. Tapping it selects the row and opens either the row's volume sliders
	 * (in volume view) or its sample panel.
	 */
	private Button sampleNameButton(int x, int y) {
		Button bSample = new TextButton("<empty>", buttonStyle);
		bSample.setName("sample" + y);
		bSample.setSize(140, 40);
		bSample.setPosition(x * 40, y * 40 + 32);
		bSample.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x1, float y1) {

				setId(y);

				// Only one row's sliders may show at a time.
				if (volumeView) {
					for (int i = 0; i < MAX_SAMPLES; i++) {
						findActor("vol" + i).setVisible(false);
					}
					findActor("vol" + y).setVisible(true);
				} else {
					showSampleProperties(true);
				}

				super.clicked(event, x1, y1);
			}
		});

		return bSample;

	}

	/**
	 * Puts each row's shortened name on its button and panel label and copies its waveform. Rows
	 * named '' or 'null' keep their current text; a null entry written by save comes back from
	 * load as the text 'null'.
	 */
	private void loadSamples() {
		for (int i = 0; i < sampleNames.length; i++) {
			Gdx.app.log("loadSamples", i + "  " + sampleNames[i]);
			if (!sampleNames[i].equals("null") && !sampleNames[i].equals("")) {
				String waveName = formatText(sampleNames[i]);
				log("loading sample [" + i + "] " + waveName);

				((TextButton) findActor("sample" + i)).setText(waveName);
				((Label) findActor("samplename" + i)).setText(waveName);

				loadWaveForms(i);
			}
		}
	}

	/**
	 * Copies the engine's data for row id into waveforms, writing 0 past the end of the returned
	 * array. Any exception is logged and leaves the row as far as it had been written.
	 */
	private void loadWaveForms(int id) {
		try {
			float[] array = soundInterface.readArray(id);
			for (int i = 0; i < waveforms[id].length - 1; i++)
				if (i < array.length - 1)
					waveforms[id][i] = array[i];
				else
					waveforms[id][i] = 0;
		} catch (Exception ex) {
			log("loadWaveForm failed " + ex.getMessage());
		}

	}

	/**
	 * Keeps the part after the last '/' and cuts names over 15 characters to 12 plus '...', so
	 * 'kick_drum_heavy_01.wav' becomes 'kick_drum_he...' and shown names never exceed 15
	 * characters.
	 */
	private String formatText(String text) {
		if (text.contains("/")) {
			text = text.substring(text.lastIndexOf("/") + 1, text.length());
		}

		StringBuilder sb = new StringBuilder();
		char[] text2 = text.toCharArray();

		if (text2.length > 15) {

			for (int i = 0; i < 12; i++)
				sb.append(text2[i]);
			sb.append('.').append('.').append('.');

			text = sb.toString();
			return text;

		}

		return text;
	}

	/**
	 * Opening shows only the selected row's panel and brings it in front of the pads. Closing
	 * hides just that panel, since the others were hidden when it opened. emptyGroup's visibility
	 * tracks the open state for render and the volume button.
	 */
	private void showSampleProperties(boolean show) {

		if (show) {
			emptyGroup.setVisible(true);
			for (int i=0;i<MAX_SAMPLES;i++)
			{
				if (i==id)
				{
					findActor("properties" + i).setVisible(show);
					findActor("properties" + i).toFront();
				} 
				else
				{
					findActor("properties" + i).setVisible(!show);
				}
			}
		} else {
			emptyGroup.setVisible(false);
			findActor("properties" + id).setVisible(show);
		}
	}

	/**
	 * Moves the highlight from the old row to newId before storing it, so the old id must still
	 * name an existing 'select' image.
	 */
	private void setId(int newId) {

		((Image) findActor("select" + id)).setDrawable(
				new TextureRegionDrawable(textureCollection.get("sample_ups")));

		((Image) findActor("select" + newId)).setDrawable(
				new TextureRegionDrawable(textureCollection.get("sample_downs")));

		id = newId;

	}

	/**
	 * Columns 0, 4, 8 and 12 use the pad2 textures to mark each group of four steps. Pads are
	 * named 'sample'+step+row, and the row is always one digit, so no pad name equals a row
	 * button's 'sample'+row.
	 */
	private Button padButton(int x, int y) {

		Button padButton;

		if (x == 0 || x == 4 || x == 8 || x == 12) {
			padButton = Helper.createButton("sample" + x + y,
					textureCollection.get("pad2_up"), textureCollection.get("pad2_down"), x * 40 + 156, y * 40 + 32);
		} else {
			padButton = Helper.createButton("sample" + x + y,
					textureCollection.get("pad_up"), textureCollection.get("pad_down"), x * 40 + 156, y * 40 + 32);
		}

		padButton.addListener(new InputListener() {
			// Returning true claims the touch, so this listener also receives the matching
			// touchUp.
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x1, float y1, int pointer, int button) {
				// A checked pad stores its row index and an unchecked one stores -1. The whole
				// grid of the shown slot is then resent to the engine.
				if (padButton.isChecked()) {
					notes[slot][x][y] = y;
				} else {
					notes[slot][x][y] = -1;
				}
				soundInterface.setNotes(notes[slot]);

				super.touchUp(event, x1, y1, pointer, button);
			}
		});

		return padButton;

	}

	/**
	 * Sets each pad's checked state from notes[slot], then sets the Song window's buttons from
	 * patterns, showing each filled entry's slot 1-based.
	 */
	private void refreshPads() {
		log("refreshing notes");
		for (int x=0;x<notes[0].length;x++)
		{
			for (int y=0;y<notes[0][0].length;y++)
			{
				if (findActor("sample"+y)!=null)
				{
					if (notes[slot][x][y]!=-1)
					{
						((Button)findActor("sample"+x+y)).setChecked(true);
					}
					else
					{
						((Button)findActor("sample" + x + y)).setChecked(false);
					}
				}
			
			}
		}
		
		log("refreshing patterns");
		for (int x=0;x<patterns.length;x++)
		{
			// Entry value 2 is shown as '3', matching the 1-9 slot labels.
			if (patterns[x]!=-1)
			{
				((TextButton)topGroup.findActor("song"+x)).setChecked(true);
				((TextButton)topGroup.findActor("song"+x)).setText(""+(patterns[x]+1));
			}
			else
			{
				((TextButton)topGroup.findActor("song"+x)).setChecked(false);
			}
		}
	}	
	
	/**
	 * Toggles the volume sliders for the selected row. While a sample panel or the groove sliders
	 * are open, the toggle is undone so the views never overlap.
	 */
	private MultiButton buttonVolumeView(int x, int y) {
		final MultiButton buttonVolume = new MultiButton("", buttonStyle);
		buttonVolume.setImage(textureCollection.get("icon_vol"));
		buttonVolume.setImagePosition(50, 8);
		buttonVolume.setPosition(x, y);
		buttonVolume.setSize(140, 40);
		buttonVolume.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				if (emptyGroup.isVisible()||grooveSliders.isVisible()) {
					buttonVolume.setChecked(false);
				} else {
					if (buttonVolume.isChecked()) {
						volumeView = true;
						findActor("vol" + id).setVisible(true);
					} else {

						hideAllVolumeViews();
					}

				}
				super.clicked(event, x, y);
			}

		});

		return buttonVolume;
	}

		
	/**
	 * Opens the groove panel. hideAllVolumeViews clears grooveView, so the flag is set again
	 * afterwards for render to draw the groove bars.
	 */
	private Button buttonGroove(int x, int y, int width) {
		Button buttonGroove = Helper.createButton("Groove", font, button_up, button_down, x, y);
		buttonGroove.setSize(width, 40);

		buttonGroove.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {

				showSampleProperties(false);
				hideAllVolumeViews();

				findActor("groove").setVisible(true);
				grooveView = true;
				windowGroove.setVisible(true);

				super.clicked(event, x, y);
			}
		});

		return buttonGroove;
	}

	/**
	 * Copies the shown slot's notes and volumes into the clipboard arrays element by element.
	 */
	private Button buttonCopy(int x, int y) {
		final MultiButton buttonCopy = new MultiButton("", buttonStyle);
		buttonCopy.setPosition(x, y);
		buttonCopy.setImage(textureCollection.get("icon_copy"));
		buttonCopy.setImagePosition(10, 10);
		buttonCopy.setSize(40, 40);
		
		buttonCopy.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				for (int col=0;col<notes[0].length;col++){
					for (int row=0;row<notes[0][0].length;row++){
						tempPattern[col][row]=notes[slot][col][row];
						tempVolume[col][row]=vol[slot][col][row];
					}
				}
			
				super.clicked(event, x, y);
			}

		});

		return buttonCopy;
	}
	/**
	 * Replaces the shown slot with the clipboard rows, updates the engine and redraws the pads.
	 */
	private Button buttonPaste(int x, int y) {
		final MultiButton buttonPaste = new MultiButton("", buttonStyle);
		buttonPaste.setPosition(x, y);
		buttonPaste.setImage(textureCollection.get("icon_paste"));
		buttonPaste.setImagePosition(10, 10);
		buttonPaste.setSize(40, 40);
		
		buttonPaste.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				// copy each row so the slot does not share arrays with the clipboard
				for (int col=0;col<tempPattern.length;col++){
					notes[slot][col]=tempPattern[col].clone();
					vol[slot][col]=tempVolume[col].clone();
				}
				soundInterface.setVolumeLevels(vol[slot]);
				soundInterface.setNotes(notes[slot]);
				
				refreshPads();

				super.clicked(event, x, y);
			}

		});

		return buttonPaste;
	}
	

	
	
	////////////////////////////////Effects Windows///////////////////////////////////////////////////
	
	private Label titleBar(String text)
	{
		// Centred title label on the titlebar nine-patch. windowEffects and windowSong lift it
		// into the window edge with padTop(-25).
		Label.LabelStyle lbls = new Label.LabelStyle();
		lbls.font = font24;
		lbls.background = titlebar;
		Label lbl = new Label(text, lbls);
		lbl.setAlignment(Align.center);
		return lbl;
	}
	
	/**
	 * Lays out one modal window: the compressor, a nested table of modulation and delay above the
	 * bit crusher, then reverb and EQ side by side, with a full-width Close button below. Packed
	 * and centred on an 800x480 layout, it starts hidden.
	 */
	private Window windowEffects() {
		
		Window.WindowStyle windowStyle = new Window.WindowStyle();
		windowStyle.background = dialog_bg;
		windowStyle.stageBackground=trans_black;
		windowStyle.titleFont = font24;
		
		Window window = new Window("",windowStyle);
		window.add(titleBar("Effects")).fillX().colspan(5).maxHeight(32).padTop(-25);
		window.pad(4);
		window.row();
		window.add(windowComp()).pad(5).padTop(5).minHeight(EFFECT_PANEL_HEIGHT);
		Table tb = new Table();
		
		tb.add(windowChorus());
		tb.add(windowDelay());
		tb.row();
		tb.add(windowBits()).colspan(2);
		tb.pack();
		window.add(tb).pad(5);
		window.add(windowReverb()).pad(5).padTop(5).minHeight(EFFECT_PANEL_HEIGHT);
		window.add(windowEQ()).pad(5).padTop(5).minHeight(EFFECT_PANEL_HEIGHT);

		Button buttonClose = new TextButton("Close",buttonStyle);
		buttonClose.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				windowEffects.setVisible(false);

				super.clicked(event, x, y);
			}
		});

		window.row();
		window.add(buttonClose).colspan(5).fillX().padTop(5);

		

		window.pack();
		window.setModal(true);
		window.setPosition(400 - window.getWidth() / 2, 240 - window.getHeight() / 2);
		window.setVisible(false);

		return window;

	}

	
	
	/**
	 * Builds the groove panel as a plain group: a full-screen dark backdrop, a dialog box, the
	 * title, the GrooveSliders and Close and Apply buttons. Apply overwrites every cell's volume
	 * in all nine slots with its column's groove value and sends each slot to the engine.
	 */
	private Group windowGroove()
	{
		Group group = new Group();
		
		Label lbl=titleBar("Groove");
		lbl.setPosition(80+2, 350);
		lbl.setSize(646-4, 32);
		Label lbl2=new Label("   Apply a volume level to all samples",lblStyle);
		lbl2.setPosition(80+2, 320);
		Image bgb=new Image(trans_black);
		bgb.setSize(800,480);
		Image bg=new Image(dialog_bg);
		bg.setSize(646,290);
		bg.setPosition(80, 100);
		group.addActor(bgb);
		group.addActor(bg);
		group.addActor(lbl);
		group.addActor(lbl2);
		grooveSliders=new GrooveSliders(158,224);
		group.addActor(grooveSliders);
		
		Button  buttonClose = new TextButton("Close",buttonStyle);
		buttonClose.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				windowGroove.setVisible(false);
				hideAllVolumeViews();
				
				super.clicked(event, x, y);
			}
		});
		Button  buttonApply = new TextButton("Apply",buttonStyle);
		buttonApply.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				windowGroove.setVisible(false);
				hideAllVolumeViews();
				
				for (int i=0;i<SLOTS;i++)
				{
					for (int x2=0;x2<notes[0].length;x2++)
					{
						for (int y2=0;y2<notes[0][0].length;y2++)
						{
							// For example, grooves[3] = 0.8 sets vol[i][3][row] to 0.8 for every
							// slot i and every row.
							vol[i][x2][y2]=grooves[x2];
						}
					}
					soundInterface.setVolumeLevels(vol[i]);
				}
				
				super.clicked(event, x, y);
			}
		});
		
		buttonClose.setWidth(320);
		buttonClose.setPosition(80+4, 104);
		group.addActor(buttonClose);
		
		
		buttonApply.setWidth(320);
		buttonApply.setPosition(80+4+320, 104);
		group.addActor(buttonApply);
		
		group.setVisible(false);

		return group;
		
	}
	
	/**
	 * Sixteen vertical 0-1 sliders, one per step, each writing grooves for its column. The table
	 * is placed at x 406 whatever x is passed.
	 */
	class GrooveSliders extends Table
	{
		GrooveSliders(int x,int y)
		{
			super();
			setName("groove");
			setPosition(406, y);
			setVisible(false);
			Slider.SliderStyle sliderStyle = new Slider.SliderStyle();
			sliderStyle.background = new TextureRegionDrawable(textureCollection.get("pitchbar"));
			sliderStyle.knob = new TextureRegionDrawable(textureCollection.get("pitchknob"));
		
			for (int i=0;i<notes[0].length;i++)
			{
				final int column=i;
				final Slider sliderPitch = new Slider(0.0f,1.0f,0.01f,true, sliderStyle);
				sliderPitch.setName("groovePitch" + column);
				// Set before the listener is added, so this start value does not write grooves;
				// clearPattern already sets grooves to 0.5.
				sliderPitch.setValue(0.5f);
				sliderPitch.addListener(new ChangeListener() {
					
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						grooves[column]=sliderPitch.getValue();
						
					}
				});
				add(sliderPitch).minHeight(160);
			}
		}
	}
	
	/**
	 * Hidden panel for sample row y, named 'properties'+y and placed where emptyGroup sits.
	 * showSampleProperties opens one panel at a time.
	 */
	class SampleProperties extends Group
	{
		SampleProperties(int x,int y)
		{
			setName("properties" + y);
			setSize(100, 480);
			setPosition(emptyGroup.getX(), emptyGroup.getY());
			setVisible(false);
			
			Image bg = new Image(dialog_bg);
			bg.setSize(380, 256);
			bg.setPosition(-10, 0);
			addActor(bg);
			
			Image waveform = Helper
					.createImage(textureCollection.get("waveform"), 0, 42);
			waveform.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Plays row id. Only the selected row's panel is visible, so id is this
					// panel's row.
					soundInterface.play(id);
				}
			});
			addActor(waveform);	
			
			
			
			Label.LabelStyle labelStyle=new Label.LabelStyle();
			labelStyle.background=textinput;
			labelStyle.font=font;
			Label lbl = new Label("<empty>",labelStyle);
			lbl.setPosition(0, 200);
			lbl.setName("samplename"+y);
			lbl.setSize(140, 40);	
			addActor(lbl);
		
			Button bSample = new TextButton("Browse...", buttonStyle);
			bSample.setSize(90, 40);
			bSample.setPosition(140, 200);
			bSample.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					log("file request for slot "+id);
					// Works on id, the selected row, which is this panel's row while the panel is
					// open.
					soundInterface.openFile(id);
					super.clicked(event, x, y);
				}
			});
			Button bRecordSample = new TextButton("REC", buttonStyle);
			bRecordSample.setSize(50, 40);
			bRecordSample.setPosition(230, 200);
			bRecordSample.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					soundInterface.showDialog();
					super.clicked(event, x, y);
				}
			});
			
			Button bClose = new TextButton("Close", buttonStyle);
			bClose.setSize(280, 40);
			bClose.setPosition(0, 2);
			bClose.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {

					showSampleProperties(false);
					super.clicked(event, x, y);
				}
			});
			
			addActor(bSample);
			addActor(bRecordSample);
			addActor(bClose);
			
			for (int i=0;i<SAMPLE_NAMES.length;i++)
			{
				final int index=i;
				// Labels and knobs stack at y 170, 90 and 10.
				Label label = Helper.createLabel(SAMPLE_NAMES[i], font, 300, 170-i*80);
				addActor(label);
				
				// Changes write sampleLevels for row id and resend that row to the engine. The
				// knob is named label plus row, e.g. 'Attack2', which resetSampleLevels looks up.
				Knob knob = new Knob(new KnobHandler() {
					
					@Override
					public void changed(float value) {
						sampleLevels[id][index] = value;
						soundInterface.setSampleLevels(id,sampleLevels[id]);
						
					}
				}, SAMPLE_MAX[i], textureCollection.get("knob_front"), textureCollection.get("knob_back"));
				
				knob.setName(SAMPLE_NAMES[i]+y);
				
				knob.setValue(sampleLevels[y][i]);
				
				knob.setPosition(300, 170-i*80);
				addActor(knob);
			}
		
			
		}
	}
	
	
	
	/**
	 * Two knobs side by side under the title. The second gets 20 px left padding instead of 4.
	 */
	private Table windowBits() {
		Table table = new Table();
		table.setBackground(dialog_bg);
		
		Label label=new Label("Bit crusher",lblStyleB);
		label.setColor(Color.CYAN);
		table.add(label).padBottom(10);
	
		int countX = 0;
		for (int x = 0; x < BIT_NAMES.length; x++) {
			final int iBit=x;
			Knob knob = new Knob(new KnobHandler() {
				@Override
				public void changed(float value) {
					bitLevels[iBit] = value;
					soundInterface.setBitLevels(bitLevels);
					log(""+value);
				}
			}, BIT_MAX[iBit], textureCollection.get("knob_front"),
					textureCollection.get("knob_back"));
			
			knob.setName("bitLevel" + x);
			
			knob.setValue(bitLevels[iBit]);
			knob.addActor(new Label(BIT_NAMES[iBit],lblStyle));

			
			if (countX==1)
				table.add(knob).pad(10, 20, -4, 0);
			else
				table.add(knob).pad(10, 4, -4, 0);
			countX++;
		}
		table.pack();
		return table;
	}

	
	
	

	
	/**
	 * Builds the modal Song window: four rows of eight song buttons (entries 0-31) with a range
	 * label on each row, and beside them the SlotSelect grid and the song play button.
	 */
	private Window windowSong() {
		Window.WindowStyle windowStyle = new Window.WindowStyle();
		windowStyle.background = dialog_bg;
		windowStyle.stageBackground=trans_black;
		windowStyle.titleFont = font24;
		
		Window window = new Window("",windowStyle);
		window.pad(4);
		window.add(titleBar("Song")).fillX().colspan(4).maxHeight(32).padTop(-25);
		window.row().padTop(5);
		
		// Local counter for song entries. It hides the id field within this method.
		int id=0;
		Table table1=new Table();
		table1.add(new Label("   Play back patterns in a sequence",lblStyle)).colspan(8);
		table1.row().padTop(10);
		
		 
		 
		for (int x=0;x<4;x++)
		{ 
		  
				for (int y=0;y<8;y++)
				{
					
					// The row label gives the 0-based entries on that row, e.g. '8 - 15' on the
					// second row.
					if (y==0)
					{
						table1.add(Helper.createLabel(id+" - "+(id+7),font,0,0));
					}
		      		 table1.add(songButton(x, y, id));
		      	 	 id++;

		    	}
				table1.row();
				
		  }
		
	
		
			  table1.pack();
			  window.add(table1);
		
			  
			Table table2=new Table();
			buttonPlay2 = Helper.createButton("play", textureCollection.get("playup"), textureCollection.get("playdown"), 0, 0);
			buttonPlay2.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Starting the song turns on song mode and starts the main transport if it is
					// not running. It unlights the entries last marked and rewinds, so the next
					// step 0 plays entry 0. Stopping also stops the main transport.
					if (buttonPlay2.isChecked()) {
						songMode=true;
						
						bSong.setImage(new TextureRegionDrawable(textureCollection.get("lightdown")));
						if (!buttonPlay.isChecked())
						{
							buttonPlay.setChecked(true);
							soundInterface.startTimer();
							
						}
						topGroup.findActor("song"+currentPattern).setColor(Color.WHITE);
						topGroup.findActor("song"+previousPattern).setColor(Color.WHITE);
						currentPattern=0;
						lastPattern=31;
						previousPattern=0;
					} else {
						songMode=false;
						bSong.setImage(new TextureRegionDrawable(textureCollection.get("lightup")));
						buttonPlay.setChecked(false);
						soundInterface.stopTimer();
					}
					super.clicked(event, x, y);
				}
				
				

			});
			
			Button buttonClose = new TextButton("Close", buttonStyle);
			buttonClose.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					windowSong.setVisible(false);

					super.clicked(event, x, y);
				}
			});
			
			
			
			 table2.add(new SlotSelect(0,0));
			 table2.row();
			 table2.add(buttonPlay2);
			 table2.pack();
			 window.add(table2);
			 
			 window.row();
			 window.add(buttonClose).colspan(4).fillX().padTop(5);
		
		window.pack();
		window.setModal(true);
		window.setPosition(400 - window.getWidth() / 2, 240 - window.getHeight() / 2);
		window.setVisible(false);

		return window;

	}
	
	/**
	 * 3x3 grid choosing which slot the Song window writes into entries. It has the same layout as
	 * Slots but changes only slotSelect, not the slot being edited.
	 */
	class SlotSelect extends Table
	{
		
		SlotSelect(int x,int y)
		{
			
			super();
				int id=0;
				for (int i=0;i<3;i++)
				{
					
					for (int j=2;j>=0;j--)
					{
						final int id2=id;
						// Up and down both use button_up, so the chosen button is shown by its red
						// tint instead of a down texture.
						final Button slotButton = Helper.createTextButton("slotSelect"+id,""+(id2+1), font, textureCollection.get("button_up"), textureCollection.get("button_up"),
								i*40, j*40);
						slotButton.setSize(40, 40);
						add(slotButton).minSize(40,40);
						slotButton.addListener(new ClickListener(){
							@Override
							public void clicked(InputEvent event, float x, float y) {
								// Keeps a second tap on the chosen button from unchecking it.
								if (!slotButton.isChecked())
								{
									slotButton.setChecked(true);
								}
								slotSelect=id2;
								handleSlotClicked(id2);
								
								super.clicked(event, x, y);
							}
						});
						
					
						
						id++;
					}
					row();
				}
			
				pack();
				setPosition(x,y);
			
			 Button slot0=(Button)findActor("slotSelect"+0);
			 slot0.setChecked(true);
			 slot0.setColor(1.0f,0.6f,0.6f,1);
			 
		}
		
		/**
		 * Unchecks and whitens every other button and tints the chosen one. Each pass scans all
		 * children for the matching name.
		 */
		private void handleSlotClicked(int id)
		{
			for (int i=0;i<SLOTS;i++)
		    {
		    	
		    	if (i!=id){
		    		for (Actor a : getChildren()) {
			    		if (a.getName().equals("slotSelect"+i))
						{
			    			((Button)a).setChecked(false);
			    			a.setColor(Color.WHITE);
			    		}
		    		}
				}else{
					for (Actor a : getChildren()) {
			    		if (a.getName().equals("slotSelect"+i))
						{
			    			a.setColor(1.0f,0.6f,0.6f,1);
			    		}
		    		}
		    	}
		    }
		}
	}

	
	
	/**
	 * Runs on each step 0. In song mode it loads the slot of the current entry into the engine and
	 * onto the pads, marks that entry red and the previous one white, then advances. With patterns
	 * 2, 5, -1, the first call plays slot 2 and moves to entry 1. The second plays slot 5, finds
	 * entry 2 empty, sets lastPattern to 1 and rewinds to 0. The third plays slot 2 and whitens
	 * entry 1.
	 */
	private void nextPattern()
	{
		// If the current entry is empty, e.g. entry 0 when no song is set, nothing changes and the
		// shown slot keeps looping.
		if (songMode&&patterns[currentPattern]!=-1)
		{
			soundInterface.setNotes(notes[patterns[currentPattern]]);
			soundInterface.setVolumeLevels(vol[patterns[currentPattern]]);
			slot=patterns[currentPattern];
			slots.handleSlotClicked(slots,slot);
			refreshPads();
			topGroup.findActor("song"+currentPattern).setColor(Color.RED);
			if (currentPattern==0){
				topGroup.findActor("song"+lastPattern).setColor(Color.WHITE);
			}else{
				topGroup.findActor("song"+previousPattern).setColor(Color.WHITE);
			}
			
			// The wrap test below checks for 32 before reading patterns, which keeps the index in
			// range.
			currentPattern++;
			previousPattern=currentPattern-1;
			// The song wraps back to entry 0 at the first empty entry or after entry 31. With only
			// entry 0 filled, the index stays at 1, so later calls do nothing and the slot already
			// loaded keeps looping.
			if (currentPattern==32||patterns[currentPattern]==-1)
			{
				if (currentPattern==1)
				{
					lastPattern=31;
					previousPattern=31;
				}
				else
				{
					lastPattern=previousPattern;
					currentPattern=0;
				}	
			}	
		}
		
	}
	
	
	/**
	 * Song entry id. A checked entry takes the slot chosen in SlotSelect and shows it 1-based; an
	 * unchecked one goes back to -1 and a blank label.
	 */
	private Button songButton(int x, int y,final int id) {

		final TextButton songButton = Helper.createTextButton2("song"+id,"", font, textureCollection.get("pad2_up"), textureCollection.get("pad2_down"), x * 40 + 156, y * 40 + 32);
		// Every entry starts empty, and load may overwrite these afterwards.
		patterns[id]=-1;
		songButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;

			}

			@Override
			public void touchUp(InputEvent event, float x1, float y1,
					int pointer, int button) {
				if (songButton.isChecked()) {
					
					songButton.setText(""+(slotSelect+1));
					
					patterns[id]=slotSelect;
				}
				else
				{
					songButton.setText("");
					patterns[id]=-1;
				}

				super.touchUp(event, x1, y1, pointer, button);
			}
		});
		
		return songButton;

	}	
	

	/**
	 * Five compressor knobs under the title, breaking the row after every second knob, which gives
	 * rows of 2, 2 and 1.
	 */
	private Table windowComp() {
		Table table = new Table();
		table.setBackground(dialog_bg);
		
		Label label=new Label("Compressor",lblStyleB);
		label.setColor(Color.RED);
		table.add(label).padBottom(20).colspan(2);
		table.row();
		int countX = 0;
		for (int x = 0; x < COMP_NAMES.length; x++) {
			final int iComp=x;
			Knob knob = new Knob(new KnobHandler() {
				@Override
				public void changed(float value) {
					compLevels[iComp] = value;
					soundInterface.setCompLevels(compLevels);
				}
			}, COMP_MAX[iComp], textureCollection.get("knob_front"),
					textureCollection.get("knob_back"));
			knob.setName("compLevel" + x);
			knob.setValue(compLevels[iComp]);
			knob.addActor(new Label(COMP_NAMES[iComp],lblStyle));
			
			table.add(knob).pad(10);
			if (countX % 2 == 1)
				table.row();
			countX++;

		}
		table.pack();
		return table;

	}

	/**
	 * Moves every effect knob, the swing knob and the bpm knob to the stored values after load.
	 * Effect knobs live in topGroup, swing and bpm in this group, and the bpm knob holds bpm minus
	 * 80.
	 */
	private void resetGlobalLevels() {
		for (int x=0;x<reverbLevels.length;x++)
			((Knob)topGroup.findActor("reverbLevel"+x)).setValue(reverbLevels[x]);
		
		for (int x=0;x<delayLevels.length;x++)
			((Knob)topGroup.findActor("delayLevel"+x)).setValue(delayLevels[x]);
		
		for (int x=0;x<chorusLevels.length;x++)
			((Knob)topGroup.findActor("chorusLevel"+x)).setValue(chorusLevels[x]);
		
		for (int x=0;x<compLevels.length;x++)
			((Knob)topGroup.findActor("compLevel"+x)).setValue(compLevels[x]);
		
		for (int x=0;x<bitLevels.length;x++)
			((Knob)topGroup.findActor("bitLevel"+x)).setValue(bitLevels[x]);
		
		for (int x=0;x<eqLevels.length;x++)
			((Knob)topGroup.findActor("eqLevel"+x)).setValue(eqLevels[x]);
		
		((Knob)findActor("swingLevel")).setValue(swingLevel);
		((Knob)findActor("bpm")).setValue(bpm-80);
	}

private Knob knobSwing(int x,int y)
{
	Knob knob;
	// Each change is stored and sent to the engine.
	knob = new Knob(new KnobHandler() {
		@Override
		public void changed(float value) {
			swingLevel=value;
			soundInterface.setSwingLevel(swingLevel);
		}
	}, SWING_MAX, textureCollection.get("knob_front"),textureCollection.get("knob_back"));
	knob.setName("swingLevel");
	knob.setValue(swingLevel);
	knob.addActor(new Label(SWING_NAME,lblStyle));
	knob.setPosition(x, y);
	return knob;
}
	


	
/**
 * The knob value is offset by 80: 120 bpm is knob value 40, and setBpm adds the 80 back.
 */
private Knob knobBpm(int x,int y)
{
	Knob knob;
	
	knob = new Knob(new KnobHandler() {
		@Override
		public void changed(float value) {
			setBpm(80+value);
		}
	}, 200f, textureCollection.get("knob_front"),
			textureCollection.get("knob_back"));
	knob.setName("bpm");
	knob.setValue(bpm-80);
	// labelBpm is attached to the knob so setBpm can refresh it.
	labelBpm = new Label("bpm: " + bpm,lblStyle);
	knob.addActor(labelBpm);
	
	knob.setPosition(x, y);
	return knob;
}
	

	/**
	 * Title, then two knobs stacked one per row.
	 */
	private Table windowDelay() {
		Table table = new Table();
		table.setBackground(dialog_bg);
		
		
		Label label=new Label("Delay",lblStyleB);
		label.setColor(Color.YELLOW);
		table.add(label).padBottom(20).colspan(2);;
		table.row();
		
		int countX = 0;
		table.row();
		for (int x = 0; x < DELAY_NAMES.length; x++) {
			final int iDelay = x;
			Knob knob = new Knob(new KnobHandler() {
				@Override
				public void changed(float value) {
					delayLevels[iDelay] = value;
					soundInterface.setDelayLevels(delayLevels);
					
				}
			}, DELAY_MAX[iDelay], textureCollection.get("knob_front"),
					textureCollection.get("knob_back"));
			
			knob.setName("delayLevel" + x);
			knob.setValue(delayLevels[iDelay]);
			knob.addActor(new Label(DELAY_NAMES[iDelay],lblStyle));
			
			if (countX>0)
				table.add(knob).pad(10).padBottom(0);
			else
				table.add(knob).pad(10);
			countX++;
			table.row();
		}
		table.pack();
		return table;
	}
	
	
	
	/**
	 * Title, then four knobs. The only row break comes after the second knob, giving two rows of
	 * two.
	 */
	private Table windowChorus() {
		Table table = new Table();
		table.setBackground(dialog_bg);
		
		Label label=new Label("Modulation",lblStyleB);
		label.setColor(Color.ORANGE);
		table.add(label).padBottom(20).colspan(2);;
		table.row();
		
		int countX = 0;
		for (int x = 0; x < CHORUS_NAMES.length; x++) {
			final int iChorus = x;
			Knob knob = new Knob(new KnobHandler() {
				@Override
				public void changed(float value) {
					chorusLevels[iChorus] = value;
					soundInterface.setChorusLevels(chorusLevels);
				}
			}, CHORUS_MAX[iChorus], textureCollection.get("knob_front"),
					textureCollection.get("knob_back"));
			knob.setName("chorusLevel" + x);
			knob.setValue(chorusLevels[iChorus]);
			knob.addActor(new Label(CHORUS_NAMES[iChorus],lblStyle));
			
			if (countX>0)
				table.add(knob).pad(10).padBottom(0);
			else
				table.add(knob).pad(10);
			countX++;
			if (countX==2)
				table.row();
			
		}
		table.pack();
		return table;
	}
	

	
	/**
	 * Title, then three knobs stacked one per row.
	 */
	private Table windowReverb() {
		Table table = new Table();
		table.setBackground(dialog_bg);
		
		Label label=new Label("Reverb",lblStyleB);
		label.setColor(Color.GREEN);
		table.add(label).padBottom(20).colspan(2);;
		table.row();
		
		for (int x = 0; x < reverbLevels.length; x++) {
			final int iReverb = x;
			Knob knob = new Knob(new KnobHandler() {
				@Override
				public void changed(float value) {
					reverbLevels[iReverb] = value;
					soundInterface.setReverbLevels(reverbLevels);
				}
			}, REVERB_MAX[iReverb], textureCollection.get("knob_front"),
					textureCollection.get("knob_back"));
			
			knob.setName("reverbLevel" + x);
			knob.setValue(reverbLevels[iReverb]);
			knob.addActor(new Label(REVERB_NAMES[iReverb],lblStyle));
			
			table.add(knob).pad(10);
			table.row();
		}
		table.pack();
		return table;
	}
	
	//eqlevels
	private Table windowEQ() {
		// Three knobs stacked one per row. They start at 1.0 and send the whole array to the
		// engine on each change.
		Table table = new Table();
		table.setBackground(dialog_bg);
		
		Label label=new Label("EQ",lblStyleB);
		label.setColor(Color.MAGENTA);
		table.add(label).padBottom(20).colspan(2);;
		table.row();
		
		for (int x = 0; x < EQ_NAMES.length; x++) {
			final int iEQ = x;
			Knob knob = new Knob(new KnobHandler() {
				@Override
				public void changed(float value) {
					eqLevels[iEQ] = value;
					soundInterface.setEQ(eqLevels);
				}
			}, EQ_MAX[iEQ], textureCollection.get("knob_front"),
					textureCollection.get("knob_back"));
			
			knob.setName("eqLevel" + x);
			knob.setValue(eqLevels[iEQ]);
			knob.addActor(new Label(EQ_NAMES[iEQ],lblStyle));
			
			table.add(knob).pad(10);
			table.row();
		}
		table.pack();
		return table;
	}

	
/**
 * Main 3x3 slot grid, with ids running 0-8 row by row and labelled 1-9. Tapping one makes it the
 * edited and played slot, redraws the pads and sends that slot's notes and volumes to the engine.
 */
class Slots extends Table
{

	Slots(int x,int y)
	{
		super();
		int id=0;
		for (int i=0;i<3;i++)
		{
			
			for (int j=2;j>=0;j--)
			{
				final int id2=id;
				final Button slotButton = Helper.createTextButton("slot"+id,""+(id2+1), font, textureCollection.get("button_up"), textureCollection.get("button_up"),
						i*40, j*40);
				slotButton.setSize(40, 40);
				add(slotButton).minSize(40,40);
				slotButton.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						// Keeps the chosen button checked on a second tap.
						if (!slotButton.isChecked())
						{
							slotButton.setChecked(true);
						}
						slot=id2;
						refreshPads();

						handleSlotClicked(slots,id2);
						soundInterface.setNotes(notes[id2]);
						soundInterface.setVolumeLevels(vol[id2]);
						
						super.clicked(event, x, y);
					}
				});
				
			
				
				id++;
			}
			row();
		}
		
		pack();
		setPosition(x, y);
		
		 // Slot 0 starts chosen, matching slot = 0.
		 Button slot0=(Button)findActor("slot"+0);
		 slot0.setChecked(true);
		 slot0.setColor(1.0f,0.6f,0.6f,1);
		 
		
	}
	
	/**
	 * Takes the grid as an argument so nextPattern can move the highlight when song mode changes
	 * the slot.
	 */
	public void handleSlotClicked(Slots slots,int id)
	{
		for (int i=0;i<SLOTS;i++)
	    {
	    	
	    	if (i!=id){
	    		for (Actor a : slots.getChildren()) {
		    		if (a.getName().equals("slot"+i))
					{
		    			((Button)a).setChecked(false);
		    			a.setColor(Color.WHITE);
		    		}
	    		}
			}else{
				for (Actor a : slots.getChildren()) {
		    		if (a.getName().equals("slot"+i))
					{
		    			a.setColor(1.0f,0.6f,0.6f,1);
		    		}
	    		}
	    	}
	    }
	}
	
	
}	

/**
 * Sixteen vertical sliders for one row, named 'vol'+row. Rows 0-3 are placed at y row*40+152 and
 * rows 4-7 at row*40-48, e.g. row 2 at y 232 and row 6 at y 192.
 */
class VolumeSliders extends Table
{
	VolumeSliders(int y)
	{
		super();
		setName("vol"+y);
		
		if (y<4)
			setPosition(476, y * 40 + 152);
		else
			setPosition(476, y * 40 - 48);
		
		setVisible(false);
		Slider.SliderStyle sliderStyle = new Slider.SliderStyle();
		sliderStyle.background = new TextureRegionDrawable(textureCollection.get("pitchbar"));
		sliderStyle.knob = new TextureRegionDrawable(textureCollection.get("pitchknob"));
	
		for (int i=0;i<notes[0].length;i++)
		{
			final int column=i;
			final Slider sliderPitch = new Slider(0.0f,1.0f,0.01f,true, sliderStyle);
			sliderPitch.setName("sliderPitch" + column);
			// Set before the listener is added, so this start value does not write vol.
			sliderPitch.setValue(0.5f);
			sliderPitch.addListener(new ChangeListener() {
				
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// Writes into the slot currently shown, so the same sliders edit whichever
					// slot is selected.
					vol[slot][column][y]=sliderPitch.getValue();
					soundInterface.setVolumeLevels(vol[slot]);	
				}
			});
			add(sliderPitch).minHeight(160);
		}
	}
}

	/**
	 * Starts or stops the engine timer. Stopping also unlights the last step and leaves song mode,
	 * unchecking the song play button.
	 */
	private Button buttonPlay(int x, int y) {
		buttonPlay = Helper.createButton("play", textureCollection.get("playup"),
				textureCollection.get("playdown"), x, y);
		buttonPlay.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (buttonPlay.isChecked()) {
					soundInterface.startTimer();
				} else {
					
					soundInterface.stopTimer();
					
					((Image) findActor("light" + lastarg)).setDrawable(new TextureRegionDrawable(textureCollection.get("lightup")));
					songMode=false;
					buttonPlay2.setChecked(false);
					bSong.setImage(new TextureRegionDrawable(textureCollection.get("lightup")));
				}
				super.clicked(event, x, y);

			}
		});

		return buttonPlay;
	}
	

	/**
	 * Opens the engine's recording dialog on each tap.
	 */
	private Button buttonRecord(int x, int y) {
		final Button buttonRecord = Helper.createButton("record",
				textureCollection.get("recup"), textureCollection.get("recdown"), x, y);
		
		buttonRecord.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				soundInterface.showDialog();
				super.clicked(event, x, y);
			}
		});
		return buttonRecord;
	}

	/**
	 * The bpm field and label take the rounded value and the engine takes the exact one: knob 43.6
	 * sends 123.6 to the engine and shows 'bpm: 124'.
	 */
	private void setBpm(float value)
	{
		bpm = Math.round(value);
		soundInterface.setBpm(value);
		labelBpm.setText("bpm: " + bpm);

	}
	
	/**
	 * Resets all slots to no notes at volume 0.5, grooves to 0.5, waveforms to silence and each
	 * row's sample levels to 0, 240 and 0.5. Song entries are not touched here.
	 */
	private void clearPattern() {
		for (int i = 0; i < SLOTS; i++) {
			for (int x = 0; x < notes[0].length; x++) {
				for (int y = 0; y < notes[0][0].length; y++) {
					notes[i][x][y] = -1;
					vol[i][x][y] = 0.5f;
				}
			}	
			
			
		}
		for (int i=0;i<grooves.length;i++)
			grooves[i]=0.5f;
		
		
		for (int x = 0; x < waveforms.length; x++) {
			for (int y = 0; y < waveforms[0].length; y++) {
				waveforms[x][y] = 0.0f;
			}
		}
		for (int x=0;x<sampleLevels.length;x++)
		{
			sampleLevels[x][0]=0; // start
			sampleLevels[x][1]=240; // stop
			sampleLevels[x][2]=0.5f; // amplitude
		}
		
	}

	/**
	 * Closes both the per-row volume sliders and the groove sliders and clears their render flags.
	 * The 'groove' lookup needs windowGroove to exist.
	 */
	private void hideAllVolumeViews() {
		volumeView = false;
		for (int i = 0; i < MAX_SAMPLES; i++) {
			findActor("vol" + i).setVisible(false);
		}
		grooveView=false;
		findActor("groove").setVisible(false);
	}

	
	/**
	 * Draws on top of the actors each frame: the waveform and envelope for an open sample panel,
	 * volume or groove bars, the recording reels and the VU meter. Shape blocks are ended before
	 * the sprite batch begins.
	 */
	public void render(OrthographicCamera camera,ShapeRenderer shape) {
		camera.update();
		shape.setProjectionMatrix(camera.combined);
		shape.begin(ShapeType.Filled);
		shape.identity();
		shape.end();
		
		// A visible emptyGroup means the sample panel for row id is open.
		if (emptyGroup.isVisible()) {
			shape.begin(ShapeType.Line);

			float tx = emptyGroup.getX() + 5;
			float ty = emptyGroup.getY();

			// Every 40th value becomes a vertical line one pixel apart, centred 120 px above the
			// panel base with half-height 50 x level x value; level 0.5 and value 1 give 25 px
			// each way.
			for (int i = 0; i < waveforms[id].length; i += 40) {
				shape.line(i / 40 + tx, 120 + ty - (200 * (sampleLevels[id][2] / 2)) * waveforms[id][i] / 2,
						i / 40 + tx, 120 + ty + (200 * (sampleLevels[id][2] / 2)) * waveforms[id][i] / 2);
			}

			shape.setColor(Color.WHITE);
			// The envelope rises from the base line to a peak sampleLevels[id][0] x 44.1/40 px
			// right of tx. It then falls to the base line at (sampleLevels[id][0] +
			// sampleLevels[id][1]) x 44.1/40 px from tx.
			shape.line(tx, 120 + ty, sampleLevels[id][0] * 44.1f / 40 + tx, 190 + ty);
			float x1 = tx + sampleLevels[id][0] * 44.1f / 40;
			float x2 = (tx + (sampleLevels[id][1] * 44.1f / 40+ sampleLevels[id][0] * 44.1f / 40)) ;
			float y1 = 190 + ty;
			float y2 = 120 + ty;
			
			float ab=x2-x1;
			float ac=y1-y2;
			
			double angle=Math.toDegrees(Math.atan(ac/ab));
			// The falling line is cut at x 527, at the height it has there. With tx 255 and ty 32,
			// levels 0 and 240 end the fall at x 519.6, inside the limit. Levels 100 and 240 would
			// end it at 629.85, so it stops at x 527, y about 179.
			float x3 = 527;
			double y3 = Math.tan(Math.toRadians(angle)) * (x2 - x3) + y2;
			// A fall that ends before the limit is drawn to its own end point.
			if (x2<x3) y3 = y2;
			if (x2<x3)x3=x2;
			
			
			shape.line(x1, y1, x3, (float) y3);
			
			
			shape.end();
		}

		if (volumeView) {
			shape.begin(ShapeType.Filled);
			// Sixteen column backgrounds, lighter on every fourth, each 160 px tall: above the row
			// for rows 0-3 and below it for rows 4-7. The first column starts 2 px in and is 38
			// wide.
			for (int i = 0; i < 16; i++) {
				if (i == 0 || i == 4 || i == 8 || i == 12)
					shape.setColor(.23529412f, .23529412f, .23529412f, 1);
				else
					shape.setColor(.15686275f, .15686275f, .15686275f, 1);
				if (i == 0) {
					if (id < 4)
						shape.rect(0  * 38 + 156+2, id*40+32+40, 38, 160);
					else
						shape.rect(0  * 38 + 156+2, id*40+32-160, 38, 160);
			
				} else {
					if (id < 4)
					shape.rect(i * 40 + 156, id*40+32+40, 40, 160);
				else
					shape.rect(i * 40 + 156, id*40+32-160, 40, 160);
				}
				shape.identity();
			}
			shape.end();

		}

		if (grooveView) {

			shape.begin(ShapeType.Filled);
			for (int i = 0; i < 16; i++) {
				if (i == 0 || i == 4 || i == 8 || i == 12)
					shape.setColor(.23529412f, .23529412f, .23529412f, 1);
				else
					shape.setColor(.15686275f, .15686275f, .15686275f, 1);

				shape.rect((i) * 40 + 154+GX, 154, 40, 160);


				shape.identity();
			}
			shape.end();

		}
		
		shape.end();
		spriteBatch.setProjectionMatrix(camera.combined);
		spriteBatch.begin();

		if (volumeView) {
			for (int i = 0; i < 16; i++) {

				if (id < 4)
				{
					// Bar height is vol/0.00625, so volume 1 gives 160 px.
					spriteBatch.draw(textureVolumeBar, i * 40 + 155, id*40+72, 0, 0, 40, (int) (vol[slot][i][id] / 0.00625f));
				}
				else
				{
					spriteBatch.draw(textureVolumeBar, i *40 + 155, id*40-128, 0, 0, 40, (int) (vol[slot][i][id] / 0.00625f));
				} 
			}
		}

		if (grooveView) {
			for (int i = 0; i < 16; i++) {
				
				// Groove values use the same scale, so 0.5 gives 80 px.
				spriteBatch.draw(textureVolumeBar, i * 40 + 154 + GX, 154, 0, 0, 40, (int) (grooves[i] / 0.00625f));
			}
		}

		if (recording) {
			if (reel1) {
				spriteBatch.draw(textureCollection.get("reel1"), 250, 150);
				spriteBatch.draw(textureCollection.get("reel2"), 450, 150);
			} else {
				spriteBatch.draw(textureCollection.get("reel2"), 250, 150);
				
				spriteBatch.draw(textureCollection.get("reel1"), 450, 150);
			}
			
		}
		
		
		// The meter background uses the source region starting at x 40. The lit part uses the
		// region from x 0 and takes its bottom vu x 0.7 rows, so vu 100 fills all 70 px and vu 50
		// fills 35.
		spriteBatch.draw(vuBar, 635,392,40,0,40,70);
		spriteBatch.draw(vuBar, 635,392,0,70-(int)(vu*0.7),40,(int)(vu*0.7));
		
		spriteBatch.end();
	}

	/**
	 * Stores the meter level for the next render.
	 */
	public void reportVU(int vu) {
		 this.vu=vu;
	}
	/**
	 * Takes a step number as text, lights that step and unlights the one before; on step 0 it
	 * unlights step 15 and advances the song. Non-numeric text is ignored. While recording, it
	 * only flips the reel images.
	 */
	public void reportStep(String arg) {

		if (!recording) {
			
			try 
			{
				int x = Integer.parseInt(arg);
				// For example, '5' lights step 5 and unlights step 4.
				if (x==0)
				{
					lastarg=15;
					nextPattern();
				}
				else
					lastarg=x-1;
				((Image) findActor("light" + x)).setDrawable(new TextureRegionDrawable(textureCollection.get("lightdown")));
				((Image) findActor("light" + lastarg)).setDrawable(new TextureRegionDrawable(textureCollection.get("lightup")));
			}
			catch (NumberFormatException ex)
			{
				
			}
				
		} else
		{
	
			if (reel1) {
				reel1 = false;
			} else {
				reel1 = true;
			}
		}
	}

	// save file
		private void save(String filename) {
			// Writes data/<name>.beat to local storage, one comma-terminated value list per CRLF
			// line. The order is bpm, swing, sample names, reverb, delay, chorus, EQ, the 32 song
			// entries, three sampleLevels lines, then per slot 8 note lines and 8 volume lines of
			// 16 values, then compressor and bit crusher. load reads the same order, so the two
			// must change together.
			BufferedWriter out = null;
			try {
				out = new BufferedWriter(new OutputStreamWriter(
						Gdx.files.local("data/" + filename + ".beat").write(false)));
				// settings
				out.write("" + bpm);
				out.write("\r\n");
				
				out.write("" + swingLevel);
				out.write("\r\n");
				
				
				for (int x = 0; x < sampleNames.length; x++) {
					out.write(sampleNames[x] + ",");
					log("saving sample [" + x + "] " + sampleNames[x]);
				}
				out.write("\r\n");
				
				for (int x = 0; x < reverbLevels.length; x++) {
					out.write(reverbLevels[x] + ",");
				}
				out.write("\r\n");
				for (int x = 0; x < delayLevels.length; x++) {
					out.write(delayLevels[x] + ",");
				}
				out.write("\r\n");
				for (int x = 0; x < chorusLevels.length; x++) {
					out.write(chorusLevels[x] + ",");
				}
				out.write("\r\n");
				for (int x = 0; x < eqLevels.length; x++) {
					out.write(eqLevels[x] + ",");
				}
				out.write("\r\n");
				
				for (int x=0;x<patterns.length;x++)
				{
					out.write(patterns[x] + ",");
				}
					
				out.write("\r\n");
				
				
				// One line per level type with eight row values each, the transpose of
				// sampleLevels.
				for (int y=0;y<sampleLevels[0].length;y++)
				{	
					for (int x=0;x<sampleLevels.length;x++)
					{	
						out.write(sampleLevels[x][y]+",");
					}
					out.write("\r\n");
				}	
				
				// patterns
				for (int i = 0; i < SLOTS; i++) {
					// Each line is one row across the 16 steps.
					for (int y = 0; y < notes[0][0].length; y++) {
						for (int x = 0; x < notes[0].length; x++) {
							out.write(notes[i][x][y] + ",");
							
						}
						out.write("\r\n");
					}
					for (int y = 0; y < vol[0][0].length; y++) {
						for (int x = 0; x < vol[0].length; x++) {
							out.write(vol[i][x][y] + ",");
						}
						out.write("\r\n");
					}

				}

				for (int x = 0; x < compLevels.length; x++)
					out.write(compLevels[x] +",");
				out.write("\r\n");
				for (int x = 0; x < bitLevels.length; x++)
					out.write(bitLevels[x] +",");
				out.write("\r\n");

				
				log("succesfully saved autosave");
			} catch (GdxRuntimeException e) {
				log("Couldn't open local storage");
			} catch (IOException e) {
				log("Couldn't write local storage");
			} finally {
				try {
					// Closing in finally flushes the buffered writer even after a write error.
					if (out!=null) out.close();
				} catch (IOException e) {
					log(e.getMessage());
				}
			}
		}

		// load file
		private void load(String filename) {
			// Reads the layout save writes and pushes every value to the engine. It then reloads
			// sample names and waveforms, moves the knobs and redraws the pads. Only IOException
			// is caught here; a missing line makes split throw NullPointerException, which init
			// catches.
			BufferedReader in = null;
			
			// Existence is tested with '.beat' appended, before the name is normalised below.
			if (!Gdx.files.local("data/" + filename + ".beat").exists()) {
				log("autosave file doe not exist!");
				return;
			}

			if (filename.equals("")) {
				log("no file name give for autosave!");
				return;
			}

			if (!filename.endsWith(".beat"))
				filename = filename + ".beat";
			
			try {

				in = new BufferedReader(new InputStreamReader(
						Gdx.files.local("data/" + filename).read()));
				setBpm(Integer.parseInt(in.readLine()));
				swingLevel=Float.parseFloat(in.readLine());
				
				String line = in.readLine();
				// split drops trailing empty strings, so 'kick.wav,snare.wav,,,,,,,' gives two
				// names and the other six rows get ''.
				String[] dimline = line.split(",");
	
				log("found " + dimline.length + " sample names");
				log(line);
				
				for (int x = 0; x < sampleNames.length; x++) {
					if (x < dimline.length)
						sampleNames[x] = dimline[x];
					else
						sampleNames[x] = "";
					log("pre-loading sample [" + x + "] " + sampleNames[x]);
				}

				// Each effect line must hold at least as many values as its array.
				dimline = in.readLine().split(",");
				for (int x = 0; x < reverbLevels.length; x++) {
					reverbLevels[x] = Float.parseFloat(dimline[x]);
				}
				dimline = in.readLine().split(",");
				for (int x = 0; x < delayLevels.length; x++) {
					delayLevels[x] = Float.parseFloat(dimline[x]);
				}
				dimline = in.readLine().split(",");
				for (int x = 0; x < chorusLevels.length; x++) {
					chorusLevels[x] = Float.parseFloat(dimline[x]);
				}
				dimline = in.readLine().split(",");
				for (int x = 0; x < eqLevels.length; x++) {
					eqLevels[x] = Float.parseFloat(dimline[x]);
				}
				dimline = in.readLine().split(",");
				for (int x = 0; x < patterns.length; x++) {
					patterns[x]=Integer.parseInt(dimline[x]);
				}
				int y;
				// The three sampleLevels lines come in the same transposed order save writes them.
				for (int lev=0;lev<sampleLevels[0].length;lev++)
				{
					
					dimline = in.readLine().split(",");
					for (int x=0;x<sampleLevels.length;x++)
					{
						
						sampleLevels[x][lev]=Float.parseFloat(dimline[x]);
					}
				}	
				
				
				// get all patterns
				for (int i = 0; i < SLOTS; i++) {
					for (y = 0; y < notes[0][0].length; y++) {
						dimline = in.readLine().split(",");
						for (int x = 0; x < notes[0].length; x++) {
							notes[i][x][y]  = Integer.parseInt(dimline[x]);
						}
					}
					for (y = 0; y < vol[0][0].length; y++) {
						dimline = in.readLine().split(",");
						for (int x = 0; x < vol[0].length; x++) {
							vol[i][x][y] = Float.parseFloat(dimline[x]);
						}
					}
				}
				
				// Compressor and bit crusher lines are optional. A line is peeked with mark and
				// reset and parsed only when present, so files without them keep the current
				// values.
				in.mark(1024);
				if (in.readLine()!=null) {
					in.reset();
					dimline = in.readLine().split(",");
					
					for (int x = 0; x < compLevels.length; x++) {
						compLevels[x] = Float.parseFloat(dimline[x]);
					}
				}
				
				in.mark(1024);
				if (in.readLine()!=null) {
					in.reset();
					dimline = in.readLine().split(",");
					for (int x = 0; x < bitLevels.length; x++) {
						bitLevels[x] = Float.parseFloat(dimline[x]);
					}	
				}
				
				// The engine gets the file's sample names and the current slot before loadSamples
				// asks it for waveforms.
				soundInterface.setSamples(sampleNames);
				soundInterface.setNotes(notes[slot]);
				soundInterface.setSwingLevel(swingLevel);
				log("calling load samples");
				loadSamples();
			
				log("setting levels");
				soundInterface.setVolumeLevels(vol[slot]);
				soundInterface.setChorusLevels(chorusLevels);
				soundInterface.setEQ(eqLevels);
				soundInterface.setDelayLevels(delayLevels);
				soundInterface.setReverbLevels(reverbLevels);
				soundInterface.setCompLevels(compLevels);
				soundInterface.setBitLevels(bitLevels);
					
				for (int i=0;i<MAX_SAMPLES;i++)
					soundInterface.setSampleLevels(i,sampleLevels[i]);
				
				log("starting resets");
				// Knobs follow the loaded values only from here on; the reads above write just the
				// arrays.
				resetSampleLevels();
				resetGlobalLevels();
			
				log("start refresh");
				refreshPads();
				log("refreshing pads");
				
			} catch (IOException e) {
				log(e.getMessage());
			} finally {
				try {
					if (in!=null) in.close();
				} catch (IOException e) {
					log(e.getMessage());
				}
			}

		}
		
		

	


	/**
	 * Ends recording mode, releases the record button and hands 'beat.wav' to the engine's share
	 * call.
	 */
	public void stopRecording() {
		recording = false;
		
		buttonRecord.setChecked(false);
		soundInterface.share("beat.wav");
	}

	/**
	 * Writes the autosave that init loads on the next start.
	 */
	public void closing() {
		save("autosave");
	}

	/**
	 * Takes the engine's current sample file names as the new list and refreshes row labels and
	 * waveforms. The file argument is only logged.
	 */
	public void openFile(String file) {

		log("open file request "+file);
		recording = false;
		
		sampleNames = soundInterface.setSamples(); // returns filenames
		loadSamples();
	}

}
