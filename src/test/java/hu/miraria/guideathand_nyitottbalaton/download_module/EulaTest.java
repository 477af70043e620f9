package hu.miraria.guideathand_nyitottbalaton.download_module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import hu.miraria.guideathand_nyitottbalaton.EulaActivity;
import hu.miraria.guideathand_nyitottbalaton.MainActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;

import java.io.File;

import org.junit.Test;

/** Job 1 with a licence agreement in the language package: the EULA comes before the download, which can be cancelled. */
public class EulaTest extends DownloadsTestCase {

	@Test
	public void eulaBeforeTheFirstDownloadWhichCancelGoesBackTo() throws Exception {
		File content = contentCopy();
		write(content, "1-languages/eula_en.txt", "You may use this guide on one device.");
		write(content, "1-languages/version", "2024010102");
		device.launch();
		settle();

		Activity eula = device.tap(R.select_language.place1);
		assertTrue(screen(), eula instanceof EulaActivity);
		assertTrue(screen(), screen().contains("You may use this guide on one device."));

		// Cancel at once on the download screen.
		onResumed = a -> {
			if (a instanceof DownloadActivity) {
				onResumed = b -> { };
				a.findViewById(R.download.cancel_button).performClick();
			}
		};
		device.tap(R.eula.accept_button);
		assertSame(eula, settle());
		PersistentStore store = GuideAtHandApplication.getInstance().getService(PersistentStore.class);
		assertFalse(store.hasKey("was_first_run"));

		device.tap(R.eula.accept_button);
		assertTrue(screen(), settle() instanceof MainActivity);
		assertTrue(store.hasKey("was_first_run"));
	}
}
