// Stand-in for libpd's PdService: a bound service with no audio device behind it; audio calls only log.
package org.puredata.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

public class PdService extends Service {
	private static final String TAG = "PdService";

	public class PdBinder extends Binder {
		public PdService getService() {
			return PdService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new PdBinder();
	}

	public void initAudio(int sampleRate, int inChannels, int outChannels, int bufferSizeMillis) throws IOException {
		Log.d(TAG, "initAudio " + sampleRate);
	}

	public void startAudio() {
		Log.d(TAG, "startAudio");
	}
}
