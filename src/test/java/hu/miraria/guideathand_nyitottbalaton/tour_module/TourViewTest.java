/*
 * Drives one priced tour through its menus on a device whose content server serves a writable copy
 * of the content, so the test can publish a newer walk version partway through. The single test
 * runs download, buy, the update prompt, a second language and delete in order. Each step relies
 * on the files under MapAssets.walksDir and the PersistentStore keys that the step before it left.
 * The language helper must be called while the tour's view is on top.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import hu.miraria.guideathand_nyitottbalaton.BuyActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import host.Device;
import stubserver.ContentServer;

/**
 * A priced tour's view in each state an unlicensed user reaches: not downloaded, downloaded
 * (preview and buy), the update question when the server has a newer walk, and delete.
 */
public class TourViewTest extends TourTestCase {
	/**
	 * The test's own copy of the content, made per run because the test overwrites a version file
	 * in it; the ContentServer serving this copy becomes the device's proxy.
	 */
	private File content;

	@Override
	public void startDevice() throws Exception {
		content = copyOfContent();
		device = new Device(new ContentServer(content).start().useAsProxy());
	}

	@Test
	public void showsTheMenuForEachState() throws Exception {
		toMainScreen();
		openTour(1);
		// The expected text assumes Device.texts puts each view's text on its own line indented by
		// two spaces, so replacing each "\n  " with "|" turns the whole screen into one line.
		assertEquals("Back|BALATONFÜRED PROMENADE|2 km|1 h|20 km|Download|Download and buy|"
				+ "A walk along the promenade of Balatonfüred, past the harbour and the beach.|E-mail|Twitter|Facebook",
				Device.texts(device.top().findViewById(android.R.id.content)).trim().replace("\n  ", "|"));
		assertEquals(1, device.top().<android.widget.Gallery>findViewById(R.slider.gallery).getCount());
		assertFalse(shown(R.header.delete_button));

		device.tap(R.tourview.download_text);
		until(TourViewActivity.class);
		assertTrue(shown(R.tourview.buy_menu));
		assertFalse(shown(R.tourview.download_menu) || shown(R.tourview.basic_menu));
		// openTour(1) is walk 2: its files land in folder 2, and the buy screen below is asked for
		// walk_id=2.
		assertTrue(new File(MapAssets.walksDir, "2/tour_2_default_en.gh").exists());

		device.tap(R.tourview.buy_text);
		assertTrue(Device.describe(until(BuyActivity.class)).contains("walk_id=2"));
		device.back();

		// the server gets a newer version of the walk: opening the tour asks to update it
		Files.write(new File(content, "5-walks/2/en/version").toPath(), "2024020101".getBytes());
		device.back();
		openTour(1);
		assertEquals("A new version of this walk is available. Download it?", message().trim().split("\n")[0]);
		answer(DialogInterface.BUTTON_POSITIVE);
		until(TourViewActivity.class);
		PersistentStore store = service(PersistentStore.class);
		// The stored English version now equals the one just written on the server; the key is
		// current_version_5_, then the language, then the walk id.
		assertEquals("2024020101", store.get("current_version_5_en_2"));

		// downloaded in Hungarian too, then deleted there: every language's version goes with the walk
		language(R.select_language.place2);
		device.tap(R.tourview.download_text);
		until(TourViewActivity.class);
		assertTrue(store.hasKey("current_version_5_hu_2"));
		device.tap(R.header.delete_button);
		assertTrue(message().contains("Törli a sétát?"));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(shown(R.tourview.download_menu));
		assertFalse(new File(MapAssets.walksDir, "2").exists());
		assertFalse(store.hasKey("current_version_5_hu_2") || store.hasKey("current_version_5_en_2"));
		// so in English it downloads again
		language(R.select_language.place1);
		device.tap(R.tourview.download_text);
		until(TourViewActivity.class);
		assertTrue(shown(R.tourview.buy_menu));
		assertTrue(new File(MapAssets.walksDir, "2/tour_2_default_en.gh").exists());
	}

	/** The language screen from the More page, a language, then the walk's view again. */
	private void language(int place) {
		// Both backs assume the tour's view is on top, as it is at every call in this test.
		device.back();
		device.back();
		device.tap(R.menu.more_button);
		link("guideathand://goto_languageselector");
		device.tap(place);
		openTour(1);
	}
}
