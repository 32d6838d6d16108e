// Stand-in for an ad service's AdController: shows no ad and fetches nothing; it only logs the request.
package com.innoaluerr;

import android.app.Activity;
import android.util.Log;

public class AdController {
	private final String appId;

	public AdController(Activity activity, String appId) {
		this.appId = appId;
	}

	public void loadAd() {
		Log.d("AdController", "ad requested for " + appId);
	}
}
