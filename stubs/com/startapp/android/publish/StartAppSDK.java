// Stand-in for the StartApp ad SDK's StartAppSDK: it reaches no server and only logs each call.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

	public static void init(Context context, String appId, boolean returnAds) {
		Log.i("StartApp", "StartApp stand-in: init " + appId + " returnAds=" + returnAds);
	}

}
