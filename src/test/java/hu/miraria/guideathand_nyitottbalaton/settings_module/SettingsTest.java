/*
 * Opens the settings screen from the More page and checks where each row leads: the language
 * picker, whose cancel button returns to settings, the unlock screen, and the update check, which
 * answers in a dialog when there is nothing newer. tap() and back() return the activity on top
 * after the step, which the instanceof checks use.
 */
package hu.miraria.guideathand_nyitottbalaton.settings_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.UnlockActivity;
import hu.miraria.guideathand_nyitottbalaton.download_module.DownloadsTestCase;
import hu.miraria.guideathand_nyitottbalaton.language_module.SelectLanguageActivity;
import host.Device;

import org.junit.Test;

/** The settings screen from the More page, and where each of its rows leads. */
public class SettingsTest extends DownloadsTestCase {

	@Test
	public void settingsRowsOpenLanguageUnlockAndUpdateCheck() throws Exception {
		toMainScreen();
		device.tap(R.menu.more_button);
		// The More page must settle before its link is tapped.
		device.settle();
		assertTrue(tapLink("guideathand://goto_settings") instanceof SettingsActivity);
		// screen() gives the top activity's name and then its texts, one to an indented line.
		assertEquals("== SettingsActivity\n  Tourist Guide\n  Back\n  Settings\n  Select language\n  Unlock\n  Updates", screen());

		assertTrue(device.tap(R.settings.change_language) instanceof SelectLanguageActivity);
		assertEquals(View.VISIBLE, device.top().findViewById(R.select_language.cancel).getVisibility());
		// Cancel leaves the picker and returns to settings.
		assertTrue(device.tap(R.select_language.cancel) instanceof SettingsActivity);

		assertTrue(device.tap(R.settings.unlock) instanceof UnlockActivity);
		assertTrue(device.back() instanceof SettingsActivity);

		device.tap(R.settings.update);
		// With nothing newer, the check shows only a dialog and no new screen.
		assertEquals("\n  Your content is up to date.\n  OK", Device.texts(device.dialog().getWindow().getDecorView()));
	}
}
