/*
 * Drives the torch activity under Robolectric and checks how it reacts to its switch, the back key
 * and the lifecycle. Each test starts from launch(), which builds the activity the launcher would
 * open, then reads the private cam field to see which camera the activity holds. Ad calls are
 * checked by counting exact log messages, because the ad classes used here only log each call.
 * Three nested shadows, each enabled for a single test through @Config, replace Camera methods to
 * fake a failed connection, a missing back camera and a camera that rejects parameters.
 */
package shri.torch.rrp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {

	/**
	 * Makes every Camera.open() throw, so the activity cannot connect to any camera.
	 */
	@Implements(Camera.class)
	public static class ShadowCameraInUse {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	/**
	 * Camera.open() returns null when the device has no back-facing camera, and this shadow always
	 * takes that path.
	 */
	@Implements(Camera.class)
	public static class ShadowNoBackCamera {
		@Implementation
		protected static Camera open() {
			return null;
		}
	}

	/**
	 * Extends ShadowCamera so open() still yields a usable camera, but any setParameters call
	 * throws, so setting torch mode fails after the camera is already held.
	 */
	@Implements(Camera.class)
	public static class ShadowCameraWithoutFlash extends ShadowCamera {
		@Implementation
		@Override
		protected void setParameters(Camera.Parameters params) {
			throw new RuntimeException("setParameters failed");
		}
	}

	/**
	 * Kept so tests can run the later lifecycle steps of pause, stop and destroy on the same
	 * activity.
	 */
	private ActivityController<? extends Activity> controller;

	private Flashlight flashlight;
	private Switch flashSwitch;

	@Before
	public void launch() throws Exception {
		ShadowLog.stream = System.out;
		// Start the app as the launcher does: from its MAIN/LAUNCHER entry
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("shri.torch.rrp");
		// Resolves the launcher activity class by name; a missing launch intent or component would
		// throw here before any test runs.
		Class<? extends Activity> launched = Class.forName(
				intent.getComponent().getClassName()).asSubclass(Activity.class);
		controller = Robolectric.buildActivity(launched, intent).setup();
		// The cast fails if the launcher entry is not Flashlight.
		flashlight = (Flashlight) controller.get();
		flashSwitch = flashlight.findViewById(R.id.switchled);
	}

	/**
	 * Counts log records whose message equals msg exactly, ignoring tag and level, so 0 means the
	 * call never happened and 1 means it happened once.
	 */
	private static int logged(String msg) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.equals(msg)) {
				n++;
			}
		}
		return n;
	}

	private Camera cam() {
		// Reads the activity's private cam field by reflection; null means no camera is held right
		// now.
		return ReflectionHelpers.getField(flashlight, "cam");
	}

	@Test
	public void launchOpensFullScreenPortraitWithSwitchAndAds() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
				flashlight.getRequestedOrientation());
		assertTrue(flashlight.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((flashlight.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(flashSwitch.isShown());
		assertFalse(flashSwitch.isChecked());
		// Launch must init the SDK, preload the interstitial and show one StartApp ad, each
		// exactly once.
		assertEquals(1, logged("StartApp stand-in: init YOUR_STARTAPP_APP_ID returnAds=true"));
		assertEquals(1, logged("Appnext stand-in: loadAd YOUR_APPNEXT_PLACEMENT_ID"));
		assertEquals(1, logged("StartApp stand-in: showAd"));
	}

	@Test
	public void switchOnLightsTorchAndShowsInterstitialOnlyFirstTime() {
		flashSwitch.setChecked(true);
		Camera first = cam();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH,
				first.getParameters().getFlashMode());
		assertTrue(shadowOf(first).isPreviewing());
		assertEquals(1, logged("Appnext stand-in: showAd YOUR_APPNEXT_PLACEMENT_ID"));

		// Turning off and on again reopens the camera, yet the interstitial count below stays at
		// 1, so the ad shows only on the first switch-on.
		flashSwitch.setChecked(false);
		flashSwitch.setChecked(true);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH,
				cam().getParameters().getFlashMode());
		assertTrue(shadowOf(cam()).isPreviewing());
		assertEquals(1, logged("Appnext stand-in: showAd YOUR_APPNEXT_PLACEMENT_ID"));
	}

	@Test
	public void switchOffTurnsFlashOffAndReleasesCamera() {
		flashSwitch.setChecked(true);
		Camera held = cam();
		flashSwitch.setChecked(false);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF,
				held.getParameters().getFlashMode());
		assertFalse(shadowOf(held).isPreviewing());
		assertTrue(shadowOf(held).isReleased());
		// Switching off must clear the field as well as release the camera.
		assertNull(cam());
	}

	@Test
	@Config(shadows = ShadowCameraInUse.class)
	public void switchOnWithoutCameraFinishes() {
		flashSwitch.setChecked(true);
		assertNull(cam());
		assertTrue(flashlight.isFinishing());
	}

	@Test
	@Config(shadows = ShadowNoBackCamera.class)
	public void switchOnWithoutBackCameraFinishes() {
		flashSwitch.setChecked(true);
		assertNull(cam());
		assertTrue(flashlight.isFinishing());
	}

	@Test
	@Config(shadows = ShadowCameraWithoutFlash.class)
	public void switchOnWithoutFlashFinishesAndReleasesCameraOnDestroy() {
		flashSwitch.setChecked(true);
		// The camera was opened before setParameters threw, so it is still held here and must be
		// released when the activity is destroyed.
		Camera held = cam();
		assertTrue(flashlight.isFinishing());
		controller.pause().stop().destroy();
		assertTrue(shadowOf(held).isReleased());
	}

	@Test
	public void destroyWithTorchOnReleasesCamera() {
		flashSwitch.setChecked(true);
		Camera held = cam();
		controller.pause().stop().destroy();
		assertTrue(shadowOf(held).isReleased());
		assertNull(cam());
	}

	@Test
	public void backWithTorchOnTurnsItOffAndFinishesWithoutAd() {
		flashSwitch.setChecked(true);
		Camera held = cam();
		flashlight.onBackPressed();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF,
				held.getParameters().getFlashMode());
		assertTrue(shadowOf(held).isReleased());
		// With the torch on, back only turns it off and finishes, and the StartApp back call is
		// skipped.
		assertEquals(0, logged("StartApp stand-in: onBackPressed"));
		assertTrue(flashlight.isFinishing());
	}

	@Test
	public void backWithTorchOffShowsStartAppBackAdAndFinishes() {
		// With the torch never switched on, back makes the StartApp back call exactly once.
		flashlight.onBackPressed();
		assertEquals(1, logged("StartApp stand-in: onBackPressed"));
		assertTrue(flashlight.isFinishing());
	}

}
