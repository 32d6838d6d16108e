// Stand-in for libpd's PdPreferences: the audio settings of an engine that isn't here; nothing to set.
package org.puredata.android.service;

import android.content.Context;

public final class PdPreferences {
	private PdPreferences() {
	}

	public static void initPreferences(Context context) {
	}
}
