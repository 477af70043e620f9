package hu.miraria.guideathand_nyitottbalaton.language_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.MainActivity;
import hu.miraria.guideathand_nyitottbalaton.MoreActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.download_module.DownloadActivity;
import hu.miraria.guideathand_nyitottbalaton.download_module.DownloadsTestCase;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;

import org.junit.Test;

/** Job 2: the language link on the More page; cancel, then Hungarian with its texts and content. */
public class ChangeLanguageTest extends DownloadsTestCase {

	@Test
	public void changeLanguageReloadsTextsAndContent() throws Exception {
		toMainScreen();
		device.tap(R.menu.more_button);
		assertTrue(settle() instanceof MoreActivity);
		tapLink("guideathand://goto_languageselector");
		assertEquals(View.VISIBLE, device.top().findViewById(R.select_language.cancel).getVisibility());
		assertTrue(screen(), screen().contains("Cancel"));
		device.tap(R.select_language.cancel);
		assertTrue(settle() instanceof MoreActivity);

		tapLink("guideathand://goto_languageselector");
		device.tap(R.select_language.place2);
		assertTrue(screen(), settle() instanceof MainActivity);
		// The download screen could not be cancelled: the texts had already changed.
		DownloadActivity download = lastOpened(DownloadActivity.class);
		assertEquals(View.GONE, download.findViewById(R.download.cancel_button).getVisibility());
		assertTrue(screen(), screen().contains("index_hu.html") && screen().contains("Ízelítő"));
		PersistentStore store = GuideAtHandApplication.getInstance().getService(PersistentStore.class);
		assertEquals("hu", store.get("default_language2"));
		assertEquals("2024010101", store.get("current_version_6_hu"));
		assertEquals("Tihanyi Apátság", GuideAtHandApplication.getInstance().getService(PoiManager.class).getExtraPoiById(1001).getTitle());
	}
}
