// Stand-in for the StartApp ad SDK's StartAppAd: it shows no ad and only logs each call.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

	public static void showAd(Context context) {
		Log.i("StartApp", "StartApp stand-in: showAd");
	}

	public static void onBackPressed(Context context) {
		Log.i("StartApp", "StartApp stand-in: onBackPressed");
	}

}
