/*
 * Runs a first start with the card's temp path taken by a plain file, so the languages package
 * cannot be fetched. It checks that the language screen still opens, and that every service is set
 * up. It also checks the bundled files that were copied, config.json's max_zoom, English as the
 * current language, and the bundled version left in the store.
 */
package hu.miraria.guideathand_nyitottbalaton.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;

import hu.miraria.guideathand_nyitottbalaton.AppTestCase;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.controller.AudioModuleHolder;
import hu.miraria.guideathand_nyitottbalaton.download_module.Downloader;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.language_module.SelectLanguageActivity;
import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;
import hu.miraria.guideathand_nyitottbalaton.map_module.download.MapManager;
import hu.miraria.guideathand_nyitottbalaton.moments_module.MomentStore;
import hu.miraria.guideathand_nyitottbalaton.notify.C2dmRegistrar;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import hu.miraria.guideathand_nyitottbalaton.tour_module.TourLoader;
import hu.miraria.guideathand_nyitottbalaton.track_module.TrackRecorder;
import hu.miraria.guideathand_nyitottbalaton.utils.LicenseManager;

public class StartupTest extends AppTestCase {

	/**
	 * The first start: the splash sets up every service, copies the bundled content and reads config.json, then
	 * fetches the languages package in the background. Here the card's temp folder is a file, so that download
	 * fails: the language screen opens all the same, with the bundled languages.
	 */
	@Test
	public void firstStartSetsUpTheServicesAndOffersTheLanguages() throws Exception {
		// The app's folder on external storage is made before launch so a file can be placed in
		// it.
		File app = new File(Environment.getExternalStorageDirectory(), "GuideAtHand_NyitottBalaton");
		app.mkdirs();
		// A plain file named temp stands where the app's temp folder would go. createNewFile
		// returns false if the name is already taken, so this also checks that the card starts
		// without it.
		assertTrue(new File(app, "temp").createNewFile());

		// launch runs the splash and the whole first-start setup.
		device.launch();

		// The language screen must open even though the download failed.
		assertTrue("no language screen: " + device.top(), device.top() instanceof SelectLanguageActivity);
		assertTrue(screen(), screen().contains("Please choose your language."));
		GuideAtHandApplication application = GuideAtHandApplication.getInstance();
		// Each class is asserted by its simple name, so a failure names the service that is
		// missing.
		for (Class<?> service : new Class<?>[] { PersistentStore.class, PoiManager.class, TourLoader.class,
				AudioModuleHolder.class, AudioPlayer.class, LanguageManager.class, LocationProvider.class,
				HttpService.class, Downloader.class, LicenseManager.class, MomentStore.class, TrackRecorder.class,
				MapManager.class, C2dmRegistrar.class })
			assertNotNull(service.getSimpleName(), application.getServiceWOCheck(service));
		// isFile also fails if a folder stands under that name.
		for (String copied : new String[] { "content/.nomedia", "content/texts_en.gh", "content/pois.db",
				"content/tracks.db", "maps/.nomedia", "moments/.nomedia" })
			assertTrue(copied, new File(app, copied).isFile());
		// maps.db is looked for in the current content folder given by MapAssets.
		assertTrue(new File(MapAssets.getCurrentContentDir() + "maps.db").isFile());
		// max_zoom comes from config.json and is kept as a string setting.
		assertEquals("17", application.getSettings().stringSettings.get("max_zoom"));
		assertEquals("en", application.getService(LanguageManager.class).getCurrentLanguage());
		// the languages package did not arrive: the bundled version stays
		assertEquals("2012031701", store().get("current_version_1"));
	}
}
