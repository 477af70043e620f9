/*
 * Opens the first tour and taps download, then checks that the buy screen opens for walk_id=1. The
 * walk's files must land in its folder, and a map tile must arrive after some settling. Back on
 * the tour view the buy menu and the preview text show. With the server stopped, the third tour's
 * download is refused with a message.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hu.miraria.guideathand_nyitottbalaton.BuyActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;

import java.io.File;

import org.junit.Test;

import host.Device;

/**
 * A free tour's download through the download screen: its files and its map arrive, the buy
 * screen follows (a free tour's licence is asked for there), and the tour view then shows the
 * downloaded state. Without a connection the download is refused with a message.
 */
public class TourDownloadTest extends TourTestCase {

	@Test
	public void downloadsTheTourAndItsMap() {
		toMainScreen();
		openTour(0);
		device.tap(R.tourview.download_text);
		assertTrue(Device.describe(until(BuyActivity.class)).contains("walk_id=1"));

		File walk = new File(MapAssets.walksDir, "1");
		for (String name : new String[] {"tour_1_default_en.gh", "poidata_1_en.gh", "2101_en.gh", "6001.gh", "join_voice_en.gh"})
			assertTrue(name, new File(walk, name).isFile());
		// the tour's map: a tile of the Tihany map at zoom 15
		for (int i = 0; i < 20 && tile() == null; i++)
			device.settle();
		assertTrue(String.valueOf(tile()), tile() != null && tile().getPath().endsWith("15/18009/11534.png"));

		device.back();
		assertTrue(shown(R.tourview.buy_menu));
		assertEquals("Preview", Device.texts(device.top().findViewById(R.tourview.preview_text)).trim());

		device.server.stop();
		device.back();
		openTour(2);
		device.tap(R.tourview.download);
		assertEquals("This walk needs an internet connection to download.", message().trim().split("\n")[0]);
	}

	private static File tile() {
		// Walks the whole maps folder, since only the tile's last path parts are known; the try
		// block closes the stream.
		try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(new File(MapAssets.mapsDir).toPath())) {
			return files.filter(f -> f.endsWith("18009/11534.png")).map(java.nio.file.Path::toFile).findFirst().orElse(null);
		} catch (java.io.IOException e) {
			// A missing or unreadable maps folder counts as no tile yet, so the waiting loop keeps
			// trying.
			return null;
		}
	}
}
