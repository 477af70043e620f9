/*
 * Builds the splash screen alone and presses Back during its wait. The app must end there, and its
 * folder on the card must never have been made.
 */
package hu.miraria.guideathand_nyitottbalaton.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.os.Environment;
import android.view.KeyEvent;

import java.io.File;

import host.Device;

import org.junit.Test;
import org.robolectric.Robolectric;

import hu.miraria.guideathand_nyitottbalaton.AppTestCase;
import hu.miraria.guideathand_nyitottbalaton.SplashActivity;

public class SplashBackTest extends AppTestCase {

	/** Back during the splash's three seconds ends the app before any setup. */
	@Test
	public void backOnTheSplashLeavesTheApp() {
		// The splash is built through Robolectric, not device.launch, so only the splash's own
		// start runs before the key.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		try {
			// Ending the app comes out here as Device.Exit. If onKeyDown returns normally instead,
			// fail stops the test.
			splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("the app goes on");
		} catch (Device.Exit exited) {
			// System.exit, as coded
		}
		// no setup ran: the app's folder was never made
		assertFalse(new File(Environment.getExternalStorageDirectory(), "GuideAtHand_NyitottBalaton").exists());
	}
}
