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

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Job 3: the update link on the More page: nothing newer, then newer places installed by Update. */
public class UpdateCheckTest extends DownloadsTestCase {

	@Test
	public void updateCheckListsNewerContentAndUpdateInstallsIt() throws Exception {
		File content = contentCopy();
		toMainScreen();
		device.tap(R.menu.more_button);
		settle();
		tapLink("guideathand://goto_updatemanager");
		assertEquals("\n  Your content is up to date.\n  OK", Device.texts(device.dialog().getWindow().getDecorView()));
		device.tapDialog(DialogInterface.BUTTON_NEUTRAL);

		File pois = new File(content, "6-pois/en/extra_pois_en.gh");
		write(content, "6-pois/en/extra_pois_en.gh", new String(Files.readAllBytes(pois.toPath()), "UTF-8")
				.replace("\"title\": \"Tihany Abbey\"", "\"title\": \"Tihany Benedictine Abbey\""));
		File categories = new File(content, "6-pois/en/categories_en.gh");
		write(content, "6-pois/en/categories_en.gh", new String(Files.readAllBytes(categories.toPath()), "UTF-8")
				.replace("\"Beaches\"", "\"Beaches and baths\""));
		write(content, "6-pois/en/version", "2099010101");
		assertTrue(tapLink("guideathand://goto_updatemanager") instanceof UpdateActivity);
		assertEquals(screen(), "== UpdateActivity\n  Tourist Guide\n  Back\n  New content is available:\n  Update"
				+ "\n  Places and events\n  Update", screen());

		device.tap(R.update.update);
		assertTrue(screen(), settle() instanceof MoreActivity);
		PoiManager poiManager = GuideAtHandApplication.getInstance().getService(PoiManager.class);
		assertEquals("Tihany Benedictine Abbey", poiManager.getExtraPoiById(1001).getTitle());
		assertEquals("Beaches and baths", poiManager.getCategory(30).getName());
		assertEquals("2099010101", GuideAtHandApplication.getInstance().getService(PersistentStore.class).get("current_version_6_en"));
	}
}
