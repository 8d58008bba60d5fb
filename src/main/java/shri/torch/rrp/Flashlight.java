/*
 * Runs a full-screen portrait activity whose switch lights the camera flash in torch mode, with ad
 * SDKs initialised and shown around it. Switching on opens the camera, sets torch mode and starts
 * preview. Switching off reverses this and releases the camera. The listener, onBackPressed and
 * onDestroy share cam, params and isFlashOn, where a null cam means no camera is held.
 */
package shri.torch.rrp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Switch;

import com.appnext.ads.interstitial.Interstitial;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class Flashlight extends Activity {

	/**
	 * Every release path sets this back to null, so the next switch-on opens the camera again.
	 */
	private Camera cam;

	private boolean isFlashOn;
	/**
	 * Read when the camera opens and reused to turn the flash off, so it only matches the current
	 * cam.
	 */
	private Camera.Parameters params;

	/**
	 * Counts switch-on events, so the interstitial shows once per activity instance.
	 */
	int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		final Interstitial interstitial_Ad = new Interstitial(this,
				"YOUR_APPNEXT_PLACEMENT_ID");
		interstitial_Ad.loadAd();

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_flashlight);

		StartAppAd.showAd(this);

		Switch flashSwitch = findViewById(R.id.switchled);
		flashSwitch
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@SuppressLint("NewApi")
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (!isChecked) {
							// Skips switch-off when no camera was opened, for example after a
							// failed open.
							if (cam != null) {
								params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
								cam.setParameters(params);
								cam.stopPreview();
								cam.setPreviewCallback(null);
								cam.release();
								cam = null;
								isFlashOn = false;
							}

						} else {
							count++;
							// Interstitial is shown only on the first switch-on
							if (count == 1) {
								interstitial_Ad.showAd();
							}
							if (cam == null) {
								try {
									// Camera.open throws RuntimeException when the camera is busy
									// or absent, which closes the activity.
									cam = Camera.open();
									params = cam.getParameters();
									params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
									cam.setParameters(params);
								} catch (RuntimeException e) {
									e.printStackTrace();
									finish();
									return;
								}

								cam.startPreview();
								isFlashOn = true;
							}

						}
					}
				});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (isFlashOn) {
			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			cam.setParameters(params);
			cam.release();
			cam = null;
			finish();
		} else {
			StartAppAd.onBackPressed(this);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases a camera still held when the activity ends some other way than the switch.
		if (cam != null) {
			cam.release();
			cam = null;
		}
	}

}
