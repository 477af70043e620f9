package hu.miraria.guideathand_nyitottbalaton;

import android.app.Activity;

import host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A test that runs the app on the host device with the content server stand-in. The app keeps its state in
 * statics for the life of its process, and each test class runs in a JVM of its own (pom.xml), so a class holds
 * at most one test that launches the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected Device device;

	@Before
	public void startDevice() throws Exception {
		device = new Device();
	}

	@After
	public void stopDevice() {
		device.server.stop();
	}

	/** The first start in English: the language screen, the first-run download and screen, then the main screen. */
	protected Activity toMainScreen() {
		device.launch();
		device.tap(R.select_language.place1);
		return device.tap(R.first_run.start_main);
	}

	/** The activity on top with the texts that it shows. */
	protected String screen() {
		return Device.describe(device.top());
	}
}
