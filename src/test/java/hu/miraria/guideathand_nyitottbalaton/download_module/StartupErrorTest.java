package hu.miraria.guideathand_nyitottbalaton.download_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.language_module.SelectLanguageActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import host.Device;

import org.junit.Test;

/** The first start with no server: the bundled languages are offered, and choosing one tells the user to connect. */
public class StartupErrorTest extends DownloadsTestCase {

	@Test
	public void firstStartWithoutServerShowsStartupUpdateError() {
		device.server.stop();
		device.launch();
		assertTrue(device.settle() instanceof SelectLanguageActivity);

		device.tap(R.select_language.place1);
		assertTrue(device.settle() instanceof SelectLanguageActivity);
		assertEquals("\n  The content cannot be downloaded. Please connect to the internet and start the app again.\n  Close",
				Device.texts(device.dialog().getWindow().getDecorView()));
		assertFalse(GuideAtHandApplication.getInstance().getService(PersistentStore.class).hasKey("was_first_run"));
	}
}
