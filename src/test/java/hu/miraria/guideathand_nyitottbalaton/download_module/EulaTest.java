/*
 * Runs a first start on a content copy whose language package holds an English licence text, so
 * the EULA screen comes before the download. With no free space on the card, accepting gives a
 * space dialog and returns to the EULA. With space again, a cancelled download returns there too.
 * Only a finished download opens the main screen and stores was_first_run.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import hu.miraria.guideathand_nyitottbalaton.EulaActivity;
import hu.miraria.guideathand_nyitottbalaton.MainActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;

import host.Device;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

/** A first start with a licence agreement in the language package: the EULA comes before the download; a full card, and cancel. */
public class EulaTest extends DownloadsTestCase {

	@Test
	public void eulaBeforeTheFirstDownloadWhichCancelGoesBackTo() throws Exception {
		// The EULA text is written into the copy's language package, which is then published on
		// the server.
		contentCopy();
		write("1-languages/eula_en.txt", "You may use this guide on one device.");
		device.server.publish("1-languages");
		device.launch();
		device.settle();

		Activity eula = device.tap(R.select_language.place1);
		assertTrue(screen(), eula instanceof EulaActivity);
		assertTrue(screen(), screen().contains("You may use this guide on one device."));

		// The card is full: the download screen says so and goes back.
		File card = Environment.getExternalStorageDirectory();
		// The card gets 1 << 20 blocks with none free or available, so the free space reads 0.0
		// MB.
		ShadowStatFs.registerStats(card, 1 << 20, 0, 0);
		device.tap(R.eula.accept_button);
		String message = Device.texts(shownDialog().getWindow().getDecorView());
		// The required size varies, so it is matched as digits with one decimal.
		assertTrue(message, message.matches("\n  Not enough free space to install updates! \\(required: \\d+\\.\\d MB, free: 0\\.0 MB\\)\n  OK"));
		((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// OK goes back to the very same EULA screen.
		assertSame(eula, device.settle());
		// Half the blocks are made free again, so the next accept passes the space check.
		ShadowStatFs.registerStats(card, 1 << 20, 1 << 19, 1 << 19);

		// Cancel at once on the download screen.
		onResumed = a -> {
			// The hook clears itself before clicking Cancel, so the next download screen runs to
			// its end.
			if (a instanceof DownloadActivity) {
				onResumed = b -> { };
				a.findViewById(R.download.cancel_button).performClick();
			}
		};
		device.tap(R.eula.accept_button);
		// The cancel returns to the same EULA screen, and was_first_run is still not stored.
		assertSame(eula, device.settle());
		PersistentStore store = GuideAtHandApplication.getInstance().getService(PersistentStore.class);
		assertFalse(store.hasKey("was_first_run"));

		device.tap(R.eula.accept_button);
		// The third accept downloads in full and reaches the main screen, and only now is
		// was_first_run stored.
		assertTrue(screen(), device.settle() instanceof MainActivity);
		assertTrue(store.hasKey("was_first_run"));
	}
}
