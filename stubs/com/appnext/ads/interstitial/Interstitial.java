// Stand-in for the Appnext ad SDK's Interstitial: it shows no ad and only logs each call.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.util.Log;

public class Interstitial {

	private final String placementId;

	public Interstitial(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void loadAd() {
		Log.i("Appnext", "Appnext stand-in: loadAd " + placementId);
	}

	public void showAd() {
		Log.i("Appnext", "Appnext stand-in: showAd " + placementId);
	}

}
