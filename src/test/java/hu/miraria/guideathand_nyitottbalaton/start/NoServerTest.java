/*
 * Stops the server before the first launch, picks the first language that the app's own assets
 * offer, and checks that the download fails with a dialog asking for a connection and that the
 * first run is not marked as done.
 */
package hu.miraria.guideathand_nyitottbalaton.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import host.Device;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.AppTestCase;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;

/** A first start with no server reachable shows StartupUpdateError. */
public class NoServerTest extends AppTestCase {
	@Test
	public void firstStartWithoutServer() {
		device.server.stop();
		device.launch();
		// The language screen comes from the languages in the assets.
		device.tap(R.select_language.place1);
		assertEquals("== dialog\n  The content cannot be downloaded. Please connect to the internet and start the app again.\n  Close",
				Device.describe(device.dialog()));
		// hasKey is used instead of get, so the check fails if the flag was written at all, even
		// as false.
		assertFalse(new PersistentStore().hasKey("was_first_run"));
	}
}
