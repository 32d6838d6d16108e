/*
 * Hosts a libGDX game screen and drives a Pure Data synth and sampler patch that produces its
 * audio. onCreate binds the Pd service, and only when that connection arrives does initPd install
 * the receiver, start audio and open the patch. The game calls the SoundInterface methods, which
 * mostly turn slider arrays into float, list, symbol or bang messages on named Pd receivers. The
 * receiver parses the patch's print output back into game callbacks. The playing, recording, id,
 * samples and file name fields are shared between these calls, the file chooser result and the
 * receiver.
 */
package com.dordenex.beatmakerIIlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.innoaluerr.AdController;
import com.dordenex.synth.MainGame;
import com.dordenex.synth.SoundInterface;

import group.pals.android.lib.ui.filechooser.FileChooserActivity;
import group.pals.android.lib.ui.filechooser.io.localfile.LocalFile;
import group.pals.android.lib.ui.filechooser.services.IFileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.puredata.android.service.PdPreferences;
import org.puredata.android.service.PdService;
import org.puredata.core.PdBase;
import org.puredata.core.PdReceiver;
import org.puredata.core.utils.IoUtils;

/**
 * Serves as the game's sound backend; the dialog, editor-action and preference-change listener
 * methods here are empty or return false.
 */
public class MainActivity extends AndroidApplication implements SoundInterface,
		android.content.DialogInterface.OnClickListener,
		TextView.OnEditorActionListener, SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Game that receives the recording, file, VU and step callbacks from the receiver and from
	 * file choosing.
	 */
	private MainGame mainGame;
	private View gameView;
	/**
	 * Sample slot chosen by the last openFile or recordSample call; the chooser result and the
	 * rec1 message write into samples at this index.
	 */
	private int id;
	protected AdController myController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		PdPreferences.initPreferences(getApplicationContext());
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.registerOnSharedPreferenceChangeListener(this);
		// Binding completes asynchronously, and initPd runs later from pdConnection, so audio is
		// not started here.
		bindService(new Intent(this, PdService.class), pdConnection,
				BIND_AUTO_CREATE);
		Log.v("create", "starting");
		RelativeLayout layout = new RelativeLayout(this);
		// Must come before setContentView below, since Android accepts window features only before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		mainGame = new MainGame(this);
		gameView = initializeForView(mainGame, cfg);
		layout.addView(gameView);
		final Activity activity = this;
		// Posted to the layout, so the ad controller is created and loads on a later pass of the
		// UI thread; myController stays null until then.
		layout.post(new Runnable() {

			@Override
			public void run() {
				myController = new AdController(activity, "YOUR_AD_APP_ID");
				myController.loadAd();
			}

		});
		setContentView(layout);

	}

	// libGDX 1.9.12 moved external storage into the app's own folder; the app keeps its folders under
	// /sdcard, where its fixed paths look.
	@Override
	protected AndroidFiles createFiles() {
		return new DefaultAndroidFiles(getAssets(), this, true) {
			@Override
			protected String initExternalFilesPath(ContextWrapper contextWrapper) {
				return "/sdcard/";
			}
		};
	}

	/**
	 * Needs pdService set, so it is only called from onServiceConnected. The receiver is installed
	 * and subscribed to "android" before the patch opens. The raw patch is copied into the cache
	 * directory because openPatch takes a file, and the finally block deletes that copy after
	 * loading or after a failure. An IOException ends the activity.
	 */
	private void initPd() {
		Resources res = getResources();
		File patchFile = null;
		try {
			PdBase.setReceiver(receiver);
			PdBase.subscribe("android");
			startAudio();
			InputStream in = res.openRawResource(R.raw.synthiii);
			patchFile = IoUtils.extractResource(in, "synthiii.pd",
					getCacheDir());
			PdBase.openPatch(patchFile);
		} catch (IOException e) {
			Log.v("help", e.toString());
			finish();
		} finally {
			if (patchFile != null)
				patchFile.delete();
		}
	}

	private void startAudio() {
		Log.v("help", "starting audio");
		try {
			// 44100 Hz sample rate; the other three settings come from the stored Pd preferences.
			pdService.initAudio(44100, -1, -1, -1); // negative values default
													// to
													// PdService preferences
			pdService.startAudio();
		} catch (IOException e) {
			Log.v("help", e.toString());
		}
	}

	/**
	 * Unbinding a connection that is no longer bound throws IllegalArgumentException, which is
	 * caught here.
	 */
	private void cleanup() {
		try {
			unbindService(pdConnection);
		} catch (IllegalArgumentException e) {
			// already unbound
			pdService = null;
		}
	}

	private PdService pdService = null;
	private final ServiceConnection pdConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Stored before initPd, because startAudio uses this field.
			pdService = ((PdService.PdBinder) service).getService();
			initPd();
			Log.v("help", "service connected!");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.v("help", "disconnected");
		}
	};

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cleanup();
	}

	@Override
	public void play(int note) {
		// Note 5 bangs the receiver "n5".
		PdBase.sendBang("n" + Integer.toString(note));
	}

	@Override
	public void sendFloat(float[] freq) {
		// Index 0 is not read; indices 1 to 12 map in order to the named receivers, and drive gets
		// an offset of 0.3, so a slider value of 0 sends 0.3.
		PdBase.sendFloat("fatness", freq[1]);
		PdBase.sendFloat("attack", freq[2]);
		PdBase.sendFloat("decay", freq[3]);
		PdBase.sendFloat("filter", freq[4]);
		PdBase.sendFloat("filterfreq", freq[5]);
		PdBase.sendFloat("res", freq[6]);
		PdBase.sendFloat("ampattack", freq[7]);
		PdBase.sendFloat("ampdecay", freq[8]);
		PdBase.sendFloat("ampamount", freq[9]);
		PdBase.sendFloat("delay", freq[10]);
		PdBase.sendFloat("delayamount", freq[11]);
		PdBase.sendFloat("drive", freq[12] + .3f);
	}

	@Override
	public void waveform(float waveform) {
		// Exactly one of the three waveform receivers gets 1: value 0 selects waveform2, value 1
		// selects waveform1, and any other value, such as 2, selects waveform3.
		if (waveform == 0) {
			PdBase.sendFloat("waveform1", 0);
			PdBase.sendFloat("waveform2", 1);
			PdBase.sendFloat("waveform3", 0);
		} else if (waveform == 1) {
			PdBase.sendFloat("waveform1", 1);
			PdBase.sendFloat("waveform2", 0);
			PdBase.sendFloat("waveform3", 0);
		} else {
			PdBase.sendFloat("waveform1", 0);
			PdBase.sendFloat("waveform2", 0);
			PdBase.sendFloat("waveform3", 1);
		}
	}

	public void send(String dest, String text) {
		// Splits on single spaces and sends each token as a float where it parses, else as a
		// string: "1 2.5 kick" becomes [1.0, 2.5, "kick"].
		String[] pieces = text.split(" ");
		Object[] list = new Object[pieces.length];
		for (int i = 0; i < pieces.length; i++) {
			try {
				list[i] = Float.parseFloat(pieces[i]);
			} catch (NumberFormatException e) {
				list[i] = pieces[i];
			}
		}
		PdBase.sendList(dest, list);
	}

	public void send(String dest, int[] pieces) {
		// Each int is boxed into the list unchanged; the float overload below works the same way.
		Object[] list = new Object[pieces.length];
		for (int i = 0; i < pieces.length; i++) {
			try {
				list[i] = pieces[i];
			} catch (NumberFormatException e) {
				list[i] = pieces[i];
			}
		}
		PdBase.sendList(dest, list);
	}

	public void send(String dest, float[] pieces) {
		Object[] list = new Object[pieces.length];
		for (int i = 0; i < pieces.length; i++) {
			try {
				list[i] = pieces[i];
			} catch (NumberFormatException e) {
				list[i] = pieces[i];
			}
		}
		PdBase.sendList(dest, list);
	}

	@Override
	public void startTimer() {
		// The same "seq" bang is sent to start and to stop; the playing flag records which one was
		// last sent. Both calls are ignored while recording.
		if (recording != true) {
			PdBase.sendBang("seq");
			playing = true;
		}
	}

	@Override
	public void stopTimer() {
		if (recording != true) {
			PdBase.sendBang("seq");
			playing = false;
		}
	}

	@Override
	public void setNotes(int[][] notes) {
		for (int i = 0; i < notes.length; i++) {
			// Row 0 goes to "p1", row 1 to "p2", and so on; setVolumeLevels uses "v1", "v2" in the
			// same way.
			send("p" + (i + 1), notes[i]);
		}
	}

	@Override
	public void setVolumeLevels(float[][] vol) {
		for (int i = 0; i < vol.length; i++) {
			send("v" + (i + 1), vol[i]);
		}
	}

	@Override
	public void setBpm(float value) {
		PdBase.sendFloat("setbpm", value);
	}

	/**
	 * One path per sample slot, eight slots; an empty string or the text "null" marks an empty
	 * slot and is not sent to the patch.
	 */
	private String[] samples = { "", "", "", "", "", "", "", "" };

	@Override
	public String[] setSamples() {
		// Resends every filled slot to its "sample<i>" receiver and returns the current array.
		for (int i = 0; i < samples.length; i++) {
			Log.v("sample", samples[i] + "");
			if (samples[i].equals("") == false
					&& samples[i].equals("null") == false) {
				Log.v("sending symbol", "sample" + i);
				PdBase.sendSymbol("sample" + i, samples[i]);
			}
		}
		return samples;
	}

	@Override
	public String[] setSamples(String[] samples) {
		// Keeps the caller's array itself, so later writes to samples[id] change that array too;
		// its length sets how many slots are sent.
		this.samples = samples;
		for (int i = 0; i < samples.length; i++) {
			if (samples[i].equals("") == false
					&& samples[i].equals("null") == false) {
				Log.v("sending symbol", "sample" + i + "  " + samples[i]);
				PdBase.sendSymbol("sample" + i, samples[i]);
			}
		}
		return samples;
	}

	@Override
	public void setGlobalLevels(float[] levels) {
		// Same 0.3 offset as drive in sendFloat.
		PdBase.sendFloat("drive2", levels[1] + .3f);
		PdBase.sendFloat("level", levels[0]);

	}

	@Override
	public float[] readArray(int sample) {
		int size;
		float[] array = null;
		try {
			// Reads the whole Pd array "table<sample>" into a new float array of its size. A
			// negative size lands in the catch, which shows a toast and returns null.
			size = PdBase.arraySize("table" + sample);
			array = new float[size];
			PdBase.readArray(array, 0, "table" + sample, 0, size);
		} catch (NegativeArraySizeException e) {
			Log.v("returning array", "" + (array == null ? 0 : array.length));
			showToast("An error occurred. Please restart the app.");
		}
		return array;
	}

	@Override
	public void setSampleLevels(int id, float[] levels) {
		// For id 2 this sends to "attack2", "decay2" and "vol2".
		PdBase.sendFloat("attack" + id, levels[0]);
		PdBase.sendFloat("decay" + id, levels[1]);
		PdBase.sendFloat("vol" + id, levels[2]);
	}

	private boolean playing = false;
	private boolean recording = false;
	private String recordedFileName = "";

	@Override
	public void startRecord(String filename) {
		// Stops playback first; this takes effect because recording is still false here, so
		// stopTimer does not skip it.
		if (playing) {
			stopTimer();
		}
		// A second call while recording does nothing. recording clears in stopRecord or when the
		// patch prints a line containing "stop".
		if (recording == false) {
			setRecordedFileName();
			recording = true;
			PdBase.sendSymbol("openfile", "/sdcard/beat maker/exported/"
					+ recordedFileName);
			PdBase.sendFloat("resetseq", 0);
			PdBase.sendBang("startrecord");
		}
	}

	/**
	 * Names take the form beat_<yyyy-MM-dd>T<HH-mm-ss>.wav in the device's default time zone.
	 */
	private void setRecordedFileName() {
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
		String format = s.format(new Date());
		SimpleDateFormat s2 = new SimpleDateFormat("HH-mm-ss");
		String format2 = s2.format(new Date());
		recordedFileName = "beat_" + format + "T" + format2 + ".wav";
	}

	@Override
	public void stopRecord() {
		recording = false;
		// Only clears the flag and reports the name; nothing is sent to the patch here.
		showToast("Saved to " + recordedFileName);
	}

	@Override
	public void share(String file) {
		// Hands on the recording that startRecord opened under its recordedFileName.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("audio/wav");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(
				"/sdcard/beat maker/exported/" + recordedFileName)));
		startActivity(Intent.createChooser(intent, "Share"));
	}

	@Override
	public void setChorusLevels(float[] levels) {
		// levels[2] is not read; feedback is fixed at 0.9.
		PdBase.sendFloat("speed", levels[0]);

		PdBase.sendFloat("depth", levels[1]);
		PdBase.sendFloat("feedback", .9f);
		PdBase.sendFloat("chorus", levels[3]);

	}

	@Override
	public void setDelayLevels(float[] levels) {
		PdBase.sendFloat("delay2", levels[0]);

		PdBase.sendFloat("delayamount2", levels[1]);

	}

	@Override
	public void setBitLevels(float[] levels) {
		// Clamps the sample value at 43899 in the caller's array itself, then offsets both: {6,
		// 50000} sends bits 8 and sample 43999.
		if (levels[1] >= 43899) {
			levels[1] = 43899;
		}
		PdBase.sendFloat("b_bits", levels[0] + 2);
		PdBase.sendFloat("b_sample", levels[1] + 100);
	}

	@Override
	public void setCompLevels(float[] levels) {
		PdBase.sendFloat("c_ratio", levels[0]);
		// Threshold is shifted down by 50, so 30 is sent as -20.
		PdBase.sendFloat("c_threshold", levels[1] - 50);
		PdBase.sendFloat("c_attack", levels[2]);
		PdBase.sendFloat("c_release", levels[3]);
		PdBase.sendFloat("c_gain", levels[4]);

	}

	@Override
	public void setEQ(float[] levels) {
		PdBase.sendFloat("bass", levels[0]);
		PdBase.sendFloat("mids", levels[1]);
		PdBase.sendFloat("highs", levels[2]);
	}

	@Override
	public void setReverbLevels(float[] levels) {

		PdBase.sendFloat("roomsize", levels[0]);
		PdBase.sendFloat("damping", levels[1]);
		// Dry and wet always sum to 1: levels[2] of 0.25 sends dry 0.75 and wet 0.25.
		PdBase.sendFloat("dry", 1 - levels[2]);
		PdBase.sendFloat("wet", levels[2]);
	}

	private PdReceiver receiver = new PdReceiver() {

		@Override
		public void print(String s) {
			// Tested in this order, so a line containing both "stop" and "vu" is handled only as
			// stop.
			if (s.contains("stop")) {
				mainGame.stopRecording();
				recording = false;
				Log.v("rec", "stopppp");
			} else if (s.contains("rec1")) {
				Log.v("rec", "trueeee");
				// Fills the slot chosen by the last recordSample with the file it opened, then
				// loads that file into the game.
				samples[id] = recordedFile;
				mainGame.openFile(samples[id]);
			} else if (s.contains("vu") && playing) {
				s = s.replace("vu: ", "");
				s = s.replace("\n", "");
				s = s.replace(" ", "");
				mainGame.reportVU((int) Float.parseFloat(s));
			} else if (s.contains("print")) {
				// "print: 3" is reduced to "3" and passed on as the step text.
				s=s.replace("print: ","");
				s=s.replace("\n", "");
				s=s.replace(" ", "");
				mainGame.reportStep(s);
			}
		}

		@Override
		public void receiveBang(String source) {
			Log.v("receiver", "bang received!");
		}

		@Override
		public void receiveFloat(String source, float x) {
			Log.v("hmm" + source, x + "");
		}

		@Override
		public void receiveList(String source, Object... args) {
		}

		@Override
		public void receiveMessage(String source, String symbol, Object... args) {
			Log.v("receiveMessage", source + " " + symbol);

		}

		@Override
		public void receiveSymbol(String source, String symbol) {
			Log.v("receiveSymbol", source);
		}
	};

	/**
	 * Request code that ties the result in onActivityResult to the chooser started by openFile.
	 */
	private static final int _ReqChooseFile = 1;

	@Override
	public void openFile(int id) {
		// Saved for onActivityResult, which runs after the chooser closes.
		this.id = id;

		Intent intent = new Intent(MainActivity.this, FileChooserActivity.class);
		intent.putExtra(FileChooserActivity._Rootpath,
				(Parcelable) new LocalFile("/sdcard/beat maker/samples/"));
		startActivityForResult(intent, _ReqChooseFile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case _ReqChooseFile: {
			// A cancelled pick leaves samples unchanged. filterMode and saveDialog are read but
			// not used below.
			if (resultCode == RESULT_OK) {
				final IFileProvider.FilterMode filterMode = (IFileProvider.FilterMode) data
						.getSerializableExtra(FileChooserActivity._FilterMode);
				final boolean saveDialog = data.getBooleanExtra(
						FileChooserActivity._SaveDialog, false);
				@SuppressWarnings("unchecked")
				final List<LocalFile> files = (List<LocalFile>) data
						.getSerializableExtra(FileChooserActivity._Results);
				// Each picked path overwrites the same slot, so when several files come back the
				// last one wins.
				for (File f : files) {
					samples[id] = f.getAbsolutePath();
					Log.v("file", f.getAbsolutePath());
				}
				mainGame.openFile(samples[id]);
			}
			break;
		}
		}
	}

	public void showToast(final String text) {

		// Posted to the game view so the toast is made on the UI thread whichever thread calls
		// this; null text shows nothing.
		gameView.post(new Runnable() {

			public void run() {
				if (text != null)
					Toast.makeText(getApplicationContext(), text,
							Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void setSwingLevel(float swingLevel) {
		PdBase.sendFloat("swing", swingLevel);
	}

	private String recordedFile = "";

	@Override
	public void recordSample(int id) {
		this.id = id;
		Random rnd = new Random();
		// Random name from rec0.wav to rec999.wav in the samples folder.
		recordedFile = "/sdcard/beat maker/samples/rec" + rnd.nextInt(1000)
				+ ".wav";
		// The file is sent to "openfile2" before "recsample" starts; the receiver picks it up when
		// the patch prints "rec1".
		PdBase.sendSymbol("openfile2", recordedFile);
		showToast("Waiting for input...");
		PdBase.sendBang("recsample");
	}

	@Override
	public void showDialog() {
		// Posted like showToast, so the dialog is built on the UI thread.
		gameView.post(new Runnable() {

			public void run() {
				buildDialog();
			}
		});
	}

	private void buildDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so only the Yes or No button closes it.
		builder.setCancelable(false);
		builder.setMessage("Recording is only possible in the full version. Do you want to buy it now? \n"
				+ " Features: \n"
				+ "- Free of advertising \n"
				+ "- Record custom samples \n" + "- Export beats to .wav");
		yes(builder);
		no(builder);
		builder.show();
	}

	private void yes(AlertDialog.Builder builder) {
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {

				// Yes opens the store listing in whatever app handles the view intent.
				final String url = "https://play.google.com/store/apps/details?id=com.example.beatmakerfull";
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(url));
				startActivity(intent);
			}
		});

	}

	private void no(AlertDialog.Builder builder) {
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				// No only closes the dialog.
				dialog.cancel();
			}
		});
	}


}
