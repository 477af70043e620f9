/*
 * Drives the unlock screen opened from the More page through each kind of code. A refused code
 * gives the not-valid dialog and no licence file. An empty code brings the server's error and
 * leaves the screen open. 8888 with Cancel switches the GPS simulation on and off, and 7777 with
 * Cancel sets the services up anew.
 */
package hu.miraria.guideathand_nyitottbalaton.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import host.Device;

import java.io.File;

import org.junit.Test;

import hu.miraria.guideathand_nyitottbalaton.AppTestCase;
import hu.miraria.guideathand_nyitottbalaton.MoreActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.UnlockActivity;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

public class UnlockTest extends AppTestCase {

	/**
	 * Types the code into the field on the top screen, then taps the given button.
	 */
	private void enter(String code, int button) {
		((EditText) device.top().findViewById(R.unlock.code)).setText(code);
		device.tap(button);
	}

	/**
	 * The licence server refuses every code: a code gives InvalidKeyTitle and no licence; an empty code gets the
	 * server's error as a message and the screen stays; 8888 and Cancel switch the GPS simulation, 7777 and Cancel
	 * set up the services anew.
	 */
	@Test
	public void activationCodes() {
		toMainScreen();
		device.tap(R.menu.more_button);
		link("guideathand://goto_unlock");
		assertTrue(screen(), screen().contains("Activation code\n  Unlock\n  Cancel"));

		// The server refuses every code, so the dialog holds only the not-valid text and OK.
		enter("12345", R.unlock.ok);
		assertEquals("\n  The activation code is not valid.\n  OK", Device.texts(device.dialog().getWindow().getDecorView()));
		device.tapDialog(DialogInterface.BUTTON_POSITIVE);
		// The refused code left no license_ file in the current content folder.
		assertEquals(0, new File(MapAssets.getCurrentContentDir()).list((dir, name) -> name.startsWith("license_")).length);

		// An empty code gets the download error instead of the not-valid text.
		enter("", R.unlock.ok);
		assertTrue(Device.describe(device.dialog()), Device.describe(device.dialog()).contains("Error downloading content!"));
		device.tapDialog(DialogInterface.BUTTON_POSITIVE);
		// After OK the unlock screen is still on top.
		assertTrue(screen(), device.top() instanceof UnlockActivity);

		// 8888 with Cancel leaves for the More screen and stores gps_sim_enabled.
		enter("8888", R.unlock.cancel);
		assertTrue(screen(), device.top() instanceof MoreActivity);
		assertTrue(store().hasKey("gps_sim_enabled"));
		link("guideathand://goto_unlock");
		enter("8888", R.unlock.cancel);
		// A second 8888 removes the key, so the code toggles the simulation.
		assertFalse(store().hasKey("gps_sim_enabled"));

		// The old store object is kept to compare against after the reset.
		PersistentStore before = store();
		link("guideathand://goto_unlock");
		enter("7777", R.unlock.cancel);
		// assertNotSame shows that 7777 built a new store. The language is still en, so the saved
		// state was read back.
		assertNotSame(before, store());
		assertEquals("en", GuideAtHandApplication.getInstance().getService(LanguageManager.class).getCurrentLanguage());
	}
}
