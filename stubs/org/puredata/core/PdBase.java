// Stand-in for libpd's PdBase: the Pd audio engine can't load on the JVM, so this plays no sound,
// loads no sound file and holds no arrays. It keeps the receiver it is given and logs each message
// under one tag, so a run shows what reached the engine.
package org.puredata.core;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public final class PdBase {
	private static final String TAG = "PdBase";
	private static PdReceiver receiver;

	private PdBase() {
	}

	public static void setReceiver(PdReceiver r) {
		receiver = r;
	}

	public static void subscribe(String symbol) {
		Log.d(TAG, "subscribe " + symbol);
	}

	public static void openPatch(File file) throws IOException {
		if (!file.isFile())
			throw new IOException("no patch at " + file);
		Log.d(TAG, "openPatch " + file.getName());
	}

	public static void sendBang(String recv) {
		Log.d(TAG, "bang " + recv);
	}

	public static void sendFloat(String recv, float x) {
		Log.d(TAG, "float " + recv + " " + x);
	}

	public static void sendList(String recv, Object... args) {
		Log.d(TAG, "list " + recv + " " + Arrays.toString(args));
	}

	public static void sendSymbol(String recv, String sym) {
		Log.d(TAG, "symbol " + recv + " " + sym);
	}

	public static int arraySize(String name) {
		return 0;
	}

	public static void readArray(float[] dest, int destOffset, String src, int srcOffset, int n) {
		Log.d(TAG, "readArray " + src + " " + n);
	}
}
