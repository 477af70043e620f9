/*
 * Runs the update check from the More page three times: with nothing newer it says so in a dialog;
 * after content files are edited and published on the server it lists the new parts, and Update
 * installs them; with a different server answer it says the app is out of date. contentCopy() runs
 * before the app starts, ahead of the replace() edits, and each group of edits counts as new only
 * after its folder is published.
 */
package hu.miraria.guideathand_nyitottbalaton.settings_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import hu.miraria.guideathand_nyitottbalaton.MoreActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.download_module.DownloadsTestCase;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import host.Device;

import org.junit.Test;

/** The update link on the More page: nothing newer, then newer places and texts installed by Update; a server that refuses the app. */
public class UpdateCheckTest extends DownloadsTestCase {

	@Test
	public void updateCheckListsNewerContentAndUpdateInstallsIt() throws Exception {
		contentCopy();
		toMainScreen();
		device.tap(R.menu.more_button);
		device.settle();
		tapLink("guideathand://goto_updatemanager");
		assertEquals("\n  Your content is up to date.\n  OK", Device.texts(device.dialog().getWindow().getDecorView()));
		// The neutral button closes the dialog before the content is changed.
		device.tapDialog(DialogInterface.BUTTON_NEUTRAL);

		// Two files in the places folder are edited and then the folder is published; publish
		// returns the version the app must store once it installs it.
		replace("6-pois/en/extra_pois_en.gh", "\"title\": \"Tihany Abbey\"", "\"title\": \"Tihany Benedictine Abbey\"");
		replace("6-pois/en/categories_en.gh", "\"Beaches\"", "\"Beaches and baths\"");
		String version = device.server.publish("6-pois/en");
		replace("1-languages/texts_en.gh", "{\"key\": \"more\", \"text\": \"More\"}", "{\"key\": \"more\", \"text\": \"More and settings\"}");
		device.server.publish("1-languages");
		// With newer content the link opens the update screen instead of a dialog.
		assertTrue(tapLink("guideathand://goto_updatemanager") instanceof UpdateActivity);
		// screen() is passed as the message too, so a failure shows the whole screen.
		assertEquals(screen(), "== UpdateActivity\n  Tourist Guide\n  Back\n  New content is available:\n  Update"
				+ "\n  Languages and texts\n  Places and events\n  Update", screen());

		device.tap(R.update.update);
		// Update installs the parts and then returns to the More page.
		assertTrue(screen(), device.settle() instanceof MoreActivity);
		PoiManager poiManager = GuideAtHandApplication.getInstance().getService(PoiManager.class);
		assertEquals("Tihany Benedictine Abbey", poiManager.getExtraPoiById(1001).getTitle());
		assertEquals("Beaches and baths", poiManager.getCategory(30).getName());
		// The version stored under current_version_6_en must equal the one publish returned.
		assertEquals(version, GuideAtHandApplication.getInstance().getService(PersistentStore.class).get("current_version_6_en"));
		// The new texts are in use at once.
		assertTrue(screen(), screen().contains("More and settings"));

		// Another day the server no longer serves this version of the app.
		serverAnswers("GUIDE@HAND<br/>101");
		// After the changed server answer, the same link gives the out-of-date dialog instead of
		// the update check.
		tapLink("guideathand://goto_updatemanager");
		assertEquals("\n  This version of the app is out of date. Please update it.\n  OK",
				Device.texts(device.dialog().getWindow().getDecorView()));
	}
}
